/*
 * Finds the Resources and the resource id for a request in two steps: getResources picks the app's
 * own resources or another package's from the URI authority, then getResourceId takes an explicit
 * resourceId, a numeric path segment or a type/name pair. An unknown package, a bad id and an
 * unknown name are all reported as FileNotFoundException.
 */
package com.sydarix.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.util.List;

/** Resolves android.resource://package/type/name, android.resource://package/id or a resource id. */
final class RequestResources {
  private RequestResources() {
  }

  static Resources getResources(Context context, Request data) throws FileNotFoundException {
    // A set resourceId always means the app's own resources, whatever the URI holds.
    String pkg = data.resourceId != 0 || data.uri == null ? null : data.uri.getAuthority();
    if (pkg == null || pkg.equals(context.getPackageName())) {
      return context.getResources();
    }
    try {
      return context.getPackageManager().getResourcesForApplication(pkg);
    } catch (PackageManager.NameNotFoundException e) {
      throw new FileNotFoundException("Unknown package in " + data.uri);
    }
  }

  static int getResourceId(Resources resources, Request data) throws FileNotFoundException {
    if (data.resourceId != 0) {
      return data.resourceId;
    }
    List<String> segments = data.uri.getPathSegments();
    if (segments.size() == 1) {
      try {
        return Integer.parseInt(segments.get(0));
      } catch (NumberFormatException e) {
        throw new FileNotFoundException("Bad resource id in " + data.uri);
      }
    }
    if (segments.size() == 2) {
      // Two segments are type then name, looked up in the authority's package; getIdentifier
      // returns 0 when nothing matches, which falls through to the failure below.
      int id = resources.getIdentifier(segments.get(1), segments.get(0), data.uri.getAuthority());
      if (id != 0) {
        return id;
      }
    }
    throw new FileNotFoundException("No resource for " + data.uri);
  }
}
