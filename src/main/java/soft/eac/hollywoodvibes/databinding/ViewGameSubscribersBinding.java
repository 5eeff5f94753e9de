/*
 * Wraps an inflated view_game_subscribers tree with a FrameLayout root and its one required
 * TextView, tvSubscribers. Callers get an instance through inflate, which builds the tree and
 * optionally adds it to a parent, or through bind on a tree they already hold. Both paths end in
 * the same lookup.
 */
package soft.eac.hollywoodvibes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import soft.eac.hollywoodvibes.R;

/**
 * Typed handles to the views of view_game_subscribers.
 */
public final class ViewGameSubscribersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvSubscribers;

  private ViewGameSubscribersBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvSubscribers) {
    this.rootView = rootView;
    this.tvSubscribers = tvSubscribers;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGameSubscribersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGameSubscribersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_game_subscribers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGameSubscribersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvSubscribers;
      // The search covers the views below rootView, not rootView itself, so the id must sit on a
      // descendant.
      TextView tvSubscribers = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribers == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root throws
      // ClassCastException here.
      return new ViewGameSubscribersBinding((FrameLayout) rootView, tvSubscribers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
