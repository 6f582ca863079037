// Stand-in for the material-dialogs library's MaterialDialog (not served by any registry here): a small
// working replacement written from the app's calls, built on the platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class MaterialDialog extends AlertDialog {
  private final Builder builder;
  private ListView list;

  protected MaterialDialog(Builder builder) {
    super(builder.context);
    this.builder = builder;
    if (builder.title != null) {
      setTitle(builder.title);
    }
    if (builder.items != null) {
      setView(createList());
    } else if (builder.customViewRes != 0) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      if (builder.wrapInScrollView) {
        ScrollView scroll = new ScrollView(getContext());
        inflater.inflate(builder.customViewRes, scroll, true);
        setView(scroll);
      } else {
        setView(inflater.inflate(builder.customViewRes, null));
      }
    }
    if (builder.positiveText != null) {
      setButton(BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
        @Override public void onClick(DialogInterface d, int which) {
          if (builder.multiCallback != null && !builder.alwaysCallMulti) {
            callMulti();
          }
          if (builder.buttonCallback != null) {
            builder.buttonCallback.onPositive(MaterialDialog.this);
          }
          dismiss();
        }
      });
    }
    if (builder.negativeText != null) {
      setButton(BUTTON_NEGATIVE, builder.negativeText, new OnClickListener() {
        @Override public void onClick(DialogInterface d, int which) {
          if (builder.buttonCallback != null) {
            builder.buttonCallback.onNegative(MaterialDialog.this);
          }
          dismiss();
        }
      });
    }
  }

  private ListView createList() {
    final boolean multi = builder.multiCallback != null;
    list = new ListView(getContext());
    list.setId(android.R.id.list);
    list.setAdapter(new ArrayAdapter<CharSequence>(getContext(), multi
        ? android.R.layout.simple_list_item_multiple_choice
        : android.R.layout.simple_list_item_single_choice, builder.items));
    list.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
    if (multi) {
      if (builder.selectedIndices != null) {
        for (Integer index : builder.selectedIndices) {
          list.setItemChecked(index, true);
        }
      }
    } else if (builder.selectedIndex >= 0 && builder.selectedIndex < builder.items.length) {
      list.setItemChecked(builder.selectedIndex, true);
    }
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has already toggled the row's checked state when this runs.
        if (multi) {
          if (builder.alwaysCallMulti) {
            callMulti();
          }
        } else {
          if (builder.singleCallback != null) {
            builder.singleCallback.onSelection(MaterialDialog.this, view, position, builder.items[position]);
          }
          dismiss();
        }
      }
    });
    return list;
  }

  private void callMulti() {
    SparseBooleanArray checked = list.getCheckedItemPositions();
    List<Integer> which = new ArrayList<Integer>();
    for (int i = 0; i < builder.items.length; i++) {
      if (checked.get(i)) {
        which.add(i);
      }
    }
    CharSequence[] texts = new CharSequence[which.size()];
    for (int i = 0; i < texts.length; i++) {
      texts[i] = builder.items[which.get(i)];
    }
    builder.multiCallback.onSelection(this, which.toArray(new Integer[which.size()]), texts);
  }

  public interface ListCallback {
    void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
  }

  public interface ListCallbackMulti {
    void onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
  }

  /**
   * This stub's ButtonCallback has only onPositive and onNegative, and its builder has no neutral
   * button, while the library's ButtonCallback also has onNeutral.
   */
  public abstract static class ButtonCallback {
    public void onPositive(MaterialDialog dialog) {
    }

    public void onNegative(MaterialDialog dialog) {
    }
  }

  public static class Builder {
    private final Context context;
    private CharSequence title;
    private CharSequence[] items;
    private int selectedIndex = -1;
    private Integer[] selectedIndices;
    private ListCallback singleCallback;
    private ListCallbackMulti multiCallback;
    private boolean alwaysCallMulti;
    private int customViewRes;
    private boolean wrapInScrollView;
    private ButtonCallback buttonCallback;
    private CharSequence positiveText;
    private CharSequence negativeText;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder title(int titleRes) {
      return title(context.getText(titleRes));
    }

    public Builder title(CharSequence title) {
      this.title = title;
      return this;
    }

    public Builder items(int itemsRes) {
      return items(context.getResources().getTextArray(itemsRes));
    }

    public Builder items(CharSequence... items) {
      this.items = items;
      return this;
    }

    public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallback callback) {
      this.selectedIndex = selectedIndex;
      this.singleCallback = callback;
      return this;
    }

    public Builder alwaysCallMultiChoiceCallback() {
      this.alwaysCallMulti = true;
      return this;
    }

    public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMulti callback) {
      this.selectedIndices = selectedIndices;
      this.multiCallback = callback;
      return this;
    }

    public Builder customView(int layoutRes, boolean wrapInScrollView) {
      this.customViewRes = layoutRes;
      this.wrapInScrollView = wrapInScrollView;
      return this;
    }

    public Builder callback(ButtonCallback callback) {
      this.buttonCallback = callback;
      return this;
    }

    public Builder positiveText(CharSequence text) {
      this.positiveText = text;
      return this;
    }

    public Builder negativeText(CharSequence text) {
      this.negativeText = text;
      return this;
    }

    public MaterialDialog build() {
      return new MaterialDialog(this);
    }

    public MaterialDialog show() {
      MaterialDialog dialog = build();
      dialog.show();
      return dialog;
    }
  }
}
