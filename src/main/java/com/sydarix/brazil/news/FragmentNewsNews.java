package com.sydarix.brazil.news;

import android.view.View;
import android.widget.TextView;

import com.a.a.b_2;
import com.sydarix.brazil.ActivityMain;
import com.sydarix.brazil.R;
import com.sydarix.brazil.a.fragment.FragmentNews;

/**
 * The news tab. Its card header picks a news label through ActivityMain.
 */
public class FragmentNewsNews extends FragmentNews {

    public static FragmentNewsNews newInstance2(int section_type, int sub_type) {
        return new FragmentNewsNews(section_type,sub_type);
    }

    public FragmentNewsNews(int section_type, int sub_type){super(section_type,sub_type);}

    int selected = 0;

    @Override
    public void loadData() {

        listView.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.widget_card_view, null));
        emptyView = (TextView) rootView.findViewById(R.id.cardViewTextView);
        // The card opens on the generic news title. selected starts at 0 and is kept only in this
        // fragment instance.
        emptyView.setText(getResources().getString(R.string.news));
        emptyView.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                new b_2.a_2(getActivity())
                        .a(R.string.select)
                        .d(R.array.dialog_news_labels)
                        .a(selected, new b_2.c_2() {
                            @Override
                            public void a(b_2 dialog, View itemView, int which, CharSequence text) {
                                // Stored so the dialog preselects it next time. The same index
                                // into dialog_news_labels goes to ActivityMain.
                                selected = which;
                                ((ActivityMain)getActivity()).setNewsPosition(which);
                                emptyView.setText(text);
                            }
                        }
                        )
                        .c();
            }
        });
    }

}
