/*
 * Wraps an inflated view_buy_coins_item tree and exposes only its FrameLayout root, with no child
 * lookups. The inflate overloads build the tree, add it to a parent only when asked, and hand it
 * to bind.
 */
package soft.eac.hollywoodvibes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import soft.eac.hollywoodvibes.R;

/**
 * Typed handles to the views of view_buy_coins_item.
 */
public final class ViewBuyCoinsItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewBuyCoinsItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBuyCoinsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBuyCoinsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_buy_coins_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBuyCoinsItemBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail with a NullPointerException named rootView. A
    // non-null root that is not a FrameLayout fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ViewBuyCoinsItemBinding((FrameLayout) rootView);
  }
}
