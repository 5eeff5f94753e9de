/*
 * Gives typed access to the views of the resource purchase screen: a FrameLayout root holding a
 * GameBalanceView, three ImageViews and a ViewPager2. Both inflate methods build the layout and
 * pass its root to bind. bind looks each child up by id in a fixed order and either returns a
 * holder or throws, naming the first id it did not find. All fields are final, so the references
 * stay fixed for the binding's life.
 */
package soft.eac.hollywoodvibes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import soft.eac.hollywoodvibes.R;
import soft.eac.hollywoodvibes.views.GameBalanceView;

public final class FragmentResourcePurchaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GameBalanceView gameBalance;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivToLeft;

  @NonNull
  public final ImageView ivToRight;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentResourcePurchaseBinding(@NonNull FrameLayout rootView,
      @NonNull GameBalanceView gameBalance, @NonNull ImageView ivBack,
      @NonNull ImageView ivToLeft, @NonNull ImageView ivToRight, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.gameBalance = gameBalance;
    this.ivBack = ivBack;
    this.ivToLeft = ivToLeft;
    this.ivToRight = ivToRight;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResourcePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResourcePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still derive layout params
    // from it. Adding happens below only on request, and attachToParent true with a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_resource_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResourcePurchaseBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.gameBalance;
      GameBalanceView gameBalance = ViewBindings.findChildViewById(rootView, id);
      if (gameBalance == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivToLeft;
      ImageView ivToLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivToLeft == null) {
        break missingId;
      }

      id = R.id.ivToRight;
      ImageView ivToRight = ViewBindings.findChildViewById(rootView, id);
      if (ivToRight == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentResourcePurchaseBinding((FrameLayout) rootView, gameBalance, ivBack,
          ivToLeft, ivToRight, viewPager);
    }
    // Reached only through a break, so id is the first failed lookup. If ivBack is absent,
    // gameBalance was found, id is R.id.ivBack and the message ends with that resource's full
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
