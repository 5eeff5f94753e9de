/*
 * Binds the top-up layout, a FrameLayout root whose nine required children are four
 * AccelerateViews, a GoldAccelerateView, an AppCompatButton, an ImageView, a LinearLayout and a
 * TextView. inflate produces the tree, and bind resolves each child by id in a fixed order. bind
 * returns the holder only when every lookup succeeds and otherwise throws with the first missing
 * id's resource name.
 */
package soft.eac.hollywoodvibes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import soft.eac.hollywoodvibes.R;
import soft.eac.hollywoodvibes.views.AccelerateView;
import soft.eac.hollywoodvibes.views.GoldAccelerateView;

public final class FragmentTopUpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AccelerateView avBig;

  @NonNull
  public final AccelerateView avHuge;

  @NonNull
  public final AccelerateView avMedium;

  @NonNull
  public final AccelerateView avSmall;

  @NonNull
  public final AppCompatButton btnTopUp;

  @NonNull
  public final GoldAccelerateView gavSuper;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llNotEnoughMoney;

  @NonNull
  public final TextView tvMoney;

  /**
   * Reached only from bind once all nine views are found, so each public field is non-null for the
   * life of the binding.
   */
  private FragmentTopUpBinding(@NonNull FrameLayout rootView, @NonNull AccelerateView avBig,
      @NonNull AccelerateView avHuge, @NonNull AccelerateView avMedium,
      @NonNull AccelerateView avSmall, @NonNull AppCompatButton btnTopUp,
      @NonNull GoldAccelerateView gavSuper, @NonNull ImageView ivBack,
      @NonNull LinearLayout llNotEnoughMoney, @NonNull TextView tvMoney) {
    this.rootView = rootView;
    this.avBig = avBig;
    this.avHuge = avHuge;
    this.avMedium = avMedium;
    this.avSmall = avSmall;
    this.btnTopUp = btnTopUp;
    this.gavSuper = gavSuper;
    this.ivBack = ivBack;
    this.llNotEnoughMoney = llNotEnoughMoney;
    this.tvMoney = tvMoney;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent; the caller attaches getRoot() itself, and the root
    // has no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so that bind always receives the inflated root
    // itself rather than the parent. With attachToParent true, a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_top_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopUpBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.avBig;
      AccelerateView avBig = ViewBindings.findChildViewById(rootView, id);
      if (avBig == null) {
        break missingId;
      }

      id = R.id.avHuge;
      AccelerateView avHuge = ViewBindings.findChildViewById(rootView, id);
      if (avHuge == null) {
        break missingId;
      }

      id = R.id.avMedium;
      AccelerateView avMedium = ViewBindings.findChildViewById(rootView, id);
      if (avMedium == null) {
        break missingId;
      }

      id = R.id.avSmall;
      AccelerateView avSmall = ViewBindings.findChildViewById(rootView, id);
      if (avSmall == null) {
        break missingId;
      }

      id = R.id.btnTopUp;
      AppCompatButton btnTopUp = ViewBindings.findChildViewById(rootView, id);
      if (btnTopUp == null) {
        break missingId;
      }

      id = R.id.gavSuper;
      GoldAccelerateView gavSuper = ViewBindings.findChildViewById(rootView, id);
      if (gavSuper == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llNotEnoughMoney;
      LinearLayout llNotEnoughMoney = ViewBindings.findChildViewById(rootView, id);
      if (llNotEnoughMoney == null) {
        break missingId;
      }

      id = R.id.tvMoney;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      // The cast requires the top element to be a FrameLayout; otherwise this throws
      // ClassCastException even though every child was found.
      return new FragmentTopUpBinding((FrameLayout) rootView, avBig, avHuge, avMedium, avSmall,
          btnTopUp, gavSuper, ivBack, llNotEnoughMoney, tvMoney);
    }
    // Example: with avSmall missing, the checks for avBig, avHuge and avMedium pass, the break
    // leaves id as R.id.avSmall, and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException; the message text is what identifies the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
