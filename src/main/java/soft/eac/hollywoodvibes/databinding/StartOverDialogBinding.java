/*
 * Wraps start_over_dialog, whose root is a CardView holding two required TextViews, cancelTextView
 * and proceedTextView. bind returns a binding only when both are found, and otherwise throws a
 * NullPointerException naming the first missing one.
 */
package soft.eac.hollywoodvibes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import soft.eac.hollywoodvibes.R;

/**
 * Typed handles to the views of start_over_dialog.
 */
public final class StartOverDialogBinding implements ViewBinding {
  /**
   * Typed CardView, so getRoot returns it without a cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView cancelTextView;

  @NonNull
  public final TextView proceedTextView;

  private StartOverDialogBinding(@NonNull CardView rootView, @NonNull TextView cancelTextView,
      @NonNull TextView proceedTextView) {
    this.rootView = rootView;
    this.cancelTextView = cancelTextView;
    this.proceedTextView = proceedTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StartOverDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the CardView's own layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartOverDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is done by hand after inflating detached; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.start_over_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartOverDialogBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves it at the missing view.
    missingId: {
      id = R.id.cancelTextView;
      TextView cancelTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelTextView == null) {
        break missingId;
      }

      // Checked after cancelTextView: with both absent, the message names cancelTextView.
      id = R.id.proceedTextView;
      TextView proceedTextView = ViewBindings.findChildViewById(rootView, id);
      if (proceedTextView == null) {
        break missingId;
      }

      // A layout whose root is not a CardView fails this cast with ClassCastException.
      return new StartOverDialogBinding((CardView) rootView, cancelTextView, proceedTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
