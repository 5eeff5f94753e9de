/*
 * Binds the wait screen layout, the only RelativeLayout root among these bindings. It holds eleven
 * required children: two AppCompatButtons, an ImageView, four LinearLayouts, a FrameLayout and
 * three TextViews. inflate builds the tree and hands the root to bind, which checks each id in
 * turn and either builds the holder or throws with the first missing id's name.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import soft.eac.hollywoodvibes.R;

public final class FragmentWaitBinding implements ViewBinding {
  /**
   * Kept private and typed as RelativeLayout so getRoot can return that type without a cast at
   * call sites.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnAction;

  @NonNull
  public final AppCompatButton btnSkipTimer;

  @NonNull
  public final ImageView ivNotify;

  @NonNull
  public final LinearLayout llAnnual;

  @NonNull
  public final LinearLayout llBtnContainer;

  @NonNull
  public final LinearLayout llSkipTimer;

  @NonNull
  public final FrameLayout llWait;

  @NonNull
  public final LinearLayout llWeekly;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvTermsOfUse;

  @NonNull
  public final TextView tvTime;

  /**
   * Private; bind calls it only after every one of the eleven lookups succeeds, so no field can be
   * null.
   */
  private FragmentWaitBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnAction, @NonNull AppCompatButton btnSkipTimer,
      @NonNull ImageView ivNotify, @NonNull LinearLayout llAnnual,
      @NonNull LinearLayout llBtnContainer, @NonNull LinearLayout llSkipTimer,
      @NonNull FrameLayout llWait, @NonNull LinearLayout llWeekly,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvTermsOfUse, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnSkipTimer = btnSkipTimer;
    this.ivNotify = ivNotify;
    this.llAnnual = llAnnual;
    this.llBtnContainer = llBtnContainer;
    this.llSkipTimer = llSkipTimer;
    this.llWait = llWait;
    this.llWeekly = llWeekly;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvTermsOfUse = tvTermsOfUse;
    this.tvTime = tvTime;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use RelativeLayout
   * methods on the root directly.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment; the caller must add getRoot()
    // to the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true, because inflating attached would return
    // the parent instead of this layout's root and bind would then search the wrong tree. The
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_wait, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaitBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnAction;
      AppCompatButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnSkipTimer;
      AppCompatButton btnSkipTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnSkipTimer == null) {
        break missingId;
      }

      id = R.id.ivNotify;
      ImageView ivNotify = ViewBindings.findChildViewById(rootView, id);
      if (ivNotify == null) {
        break missingId;
      }

      id = R.id.llAnnual;
      LinearLayout llAnnual = ViewBindings.findChildViewById(rootView, id);
      if (llAnnual == null) {
        break missingId;
      }

      id = R.id.llBtnContainer;
      LinearLayout llBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBtnContainer == null) {
        break missingId;
      }

      id = R.id.llSkipTimer;
      LinearLayout llSkipTimer = ViewBindings.findChildViewById(rootView, id);
      if (llSkipTimer == null) {
        break missingId;
      }

      id = R.id.llWait;
      FrameLayout llWait = ViewBindings.findChildViewById(rootView, id);
      if (llWait == null) {
        break missingId;
      }

      id = R.id.llWeekly;
      LinearLayout llWeekly = ViewBindings.findChildViewById(rootView, id);
      if (llWeekly == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvTermsOfUse;
      TextView tvTermsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsOfUse == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast relies on the top element being a RelativeLayout; a layout with a different root
      // under this id would throw ClassCastException here.
      return new FragmentWaitBinding((RelativeLayout) rootView, btnAction, btnSkipTimer, ivNotify,
          llAnnual, llBtnContainer, llSkipTimer, llWait, llWeekly, tvPrivacyPolicy, tvTermsOfUse,
          tvTime);
    }
    // Only the first absent view is named. If btnSkipTimer and tvTime are both missing, the break
    // happens at btnSkipTimer and tvTime is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
