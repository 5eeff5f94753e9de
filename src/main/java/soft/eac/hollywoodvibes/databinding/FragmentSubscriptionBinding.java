/*
 * Binds the subscription layout, a FrameLayout root with eleven required children: layouts for the
 * annual and weekly options, top and bottom containers, a back icon, a premium TextView, privacy
 * and terms TextViews and a FrameLayout under llWait. inflate creates the view tree and defers to
 * bind. bind checks the children one at a time in declaration order and constructs the holder only
 * when all eleven are present; otherwise it throws with the name of the first absent id.
 */
package soft.eac.hollywoodvibes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import soft.eac.hollywoodvibes.R;

public final class FragmentSubscriptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout annualDisplay;

  @NonNull
  public final RelativeLayout annualLayout;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final LinearLayout bottomLay;

  @NonNull
  public final FrameLayout llWait;

  @NonNull
  public final TextView premiumButton;

  @NonNull
  public final TextView privacyTextView;

  @NonNull
  public final TextView termsTextView;

  @NonNull
  public final LinearLayout topLay;

  @NonNull
  public final LinearLayout weeklyDisplay;

  @NonNull
  public final RelativeLayout weeklyLayout;

  private FragmentSubscriptionBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout annualDisplay, @NonNull RelativeLayout annualLayout,
      @NonNull ImageView backIcon, @NonNull LinearLayout bottomLay, @NonNull FrameLayout llWait,
      @NonNull TextView premiumButton, @NonNull TextView privacyTextView,
      @NonNull TextView termsTextView, @NonNull LinearLayout topLay,
      @NonNull LinearLayout weeklyDisplay, @NonNull RelativeLayout weeklyLayout) {
    this.rootView = rootView;
    this.annualDisplay = annualDisplay;
    this.annualLayout = annualLayout;
    this.backIcon = backIcon;
    this.bottomLay = bottomLay;
    this.llWait = llWait;
    this.premiumButton = premiumButton;
    this.privacyTextView = privacyTextView;
    this.termsTextView = termsTextView;
    this.topLay = topLay;
    this.weeklyDisplay = weeklyDisplay;
    this.weeklyLayout = weeklyLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is left
    // unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here even when attachToParent is true. The inflater only uses parent
    // for layout params, and the explicit addView below does the attaching once.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.annualDisplay;
      LinearLayout annualDisplay = ViewBindings.findChildViewById(rootView, id);
      if (annualDisplay == null) {
        break missingId;
      }

      id = R.id.annualLayout;
      RelativeLayout annualLayout = ViewBindings.findChildViewById(rootView, id);
      if (annualLayout == null) {
        break missingId;
      }

      id = R.id.backIcon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.bottomLay;
      LinearLayout bottomLay = ViewBindings.findChildViewById(rootView, id);
      if (bottomLay == null) {
        break missingId;
      }

      id = R.id.llWait;
      FrameLayout llWait = ViewBindings.findChildViewById(rootView, id);
      if (llWait == null) {
        break missingId;
      }

      id = R.id.premiumButton;
      TextView premiumButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumButton == null) {
        break missingId;
      }

      id = R.id.privacyTextView;
      TextView privacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyTextView == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      TextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      id = R.id.topLay;
      LinearLayout topLay = ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }

      id = R.id.weeklyDisplay;
      LinearLayout weeklyDisplay = ViewBindings.findChildViewById(rootView, id);
      if (weeklyDisplay == null) {
        break missingId;
      }

      id = R.id.weeklyLayout;
      RelativeLayout weeklyLayout = ViewBindings.findChildViewById(rootView, id);
      if (weeklyLayout == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a FrameLayout; a different root type fails
      // here with ClassCastException, not with the missing-view message.
      return new FragmentSubscriptionBinding((FrameLayout) rootView, annualDisplay, annualLayout,
          backIcon, bottomLay, llWait, premiumButton, privacyTextView, termsTextView, topLay,
          weeklyDisplay, weeklyLayout);
    }
    // Lookups stop at the first gap, so only one id is reported. If both termsTextView and
    // weeklyLayout are absent, the message names termsTextView because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
