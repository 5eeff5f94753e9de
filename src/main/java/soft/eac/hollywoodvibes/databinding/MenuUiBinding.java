/*
 * Binds the menu layout: a FrameLayout root with three CardViews, a LinearLayout, a ProgressBar
 * and a TextView, all required. inflate creates the tree and passes the root to bind. bind
 * resolves the six ids in order and builds the holder only if each is found; otherwise it throws
 * with the first missing id's resource name.
 */
package soft.eac.hollywoodvibes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import soft.eac.hollywoodvibes.R;

public final class MenuUiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView contactUsCard;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final ProgressBar pbWait;

  @NonNull
  public final CardView playCard;

  @NonNull
  public final CardView purchasesCard;

  @NonNull
  public final TextView tvVersion;

  /**
   * Only bind calls this private constructor, and only after all six views were found, so the
   * public fields are never null.
   */
  private MenuUiBinding(@NonNull FrameLayout rootView, @NonNull CardView contactUsCard,
      @NonNull LinearLayout llButtons, @NonNull ProgressBar pbWait, @NonNull CardView playCard,
      @NonNull CardView purchasesCard, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.contactUsCard = contactUsCard;
    this.llButtons = llButtons;
    this.pbWait = pbWait;
    this.playCard = playCard;
    this.purchasesCard = purchasesCard;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only shapes layout params here. Attachment is done separately below,
    // so the value passed to bind is this layout's own root.
    View root = inflater.inflate(R.layout.menu_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuUiBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.contactUsCard;
      CardView contactUsCard = ViewBindings.findChildViewById(rootView, id);
      if (contactUsCard == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.pbWait;
      ProgressBar pbWait = ViewBindings.findChildViewById(rootView, id);
      if (pbWait == null) {
        break missingId;
      }

      id = R.id.playCard;
      CardView playCard = ViewBindings.findChildViewById(rootView, id);
      if (playCard == null) {
        break missingId;
      }

      id = R.id.purchasesCard;
      CardView purchasesCard = ViewBindings.findChildViewById(rootView, id);
      if (purchasesCard == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Casting to FrameLayout assumes the layout's top element has that type; a different root
      // throws ClassCastException at this point.
      return new MenuUiBinding((FrameLayout) rootView, contactUsCard, llButtons, pbWait, playCard,
          purchasesCard, tvVersion);
    }
    // Example: if only tvVersion is missing, the first five checks pass, the break leaves id as
    // R.id.tvVersion, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
