/*
 * Wraps fragment_new_frame: inflate builds the view tree, and bind finds thirteen required views
 * under its FrameLayout root, among them two RollerView panels and a MotionLayout. It returns a
 * binding only if all of them are present. Lookups run in a fixed order, and the first missing one
 * is named in a NullPointerException, so a binding never holds a null field. Callers reach the
 * root through getRoot and each child through its public final field.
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
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import soft.eac.customviews.RollerView;
import soft.eac.hollywoodvibes.R;

/**
 * Typed handles to the views of fragment_new_frame.
 */
public final class FragmentNewFrameBinding implements ViewBinding {
  /**
   * Private and typed FrameLayout; it is exposed through getRoot, which narrows ViewBinding's View
   * return type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final ImageView backgroundImageView1;

  @NonNull
  public final ImageView backgroundImageView2;

  @NonNull
  public final LinearLayout balanceLayout;

  @NonNull
  public final TextView balanceTextView;

  @NonNull
  public final ImageView homeIcon;

  /**
   * The layout must declare this view as a RollerView; any other class fails with
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final RollerView leftRoller;

  @NonNull
  public final LinearLayout linksLayout;

  /**
   * Typed as MotionLayout, so its transition methods need no cast.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final ImageView resetIcon;

  @NonNull
  public final ImageView rightCharacterImageView;

  @NonNull
  public final RollerView rightRoller;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private: only bind builds a binding, and only once every lookup has succeeded.
   */
  private FragmentNewFrameBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout actionLayout,
      @NonNull ImageView backgroundImageView1, @NonNull ImageView backgroundImageView2,
      @NonNull LinearLayout balanceLayout, @NonNull TextView balanceTextView,
      @NonNull ImageView homeIcon, @NonNull RollerView leftRoller,
      @NonNull LinearLayout linksLayout, @NonNull MotionLayout motionLayout,
      @NonNull ImageView resetIcon, @NonNull ImageView rightCharacterImageView,
      @NonNull RollerView rightRoller, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.backgroundImageView1 = backgroundImageView1;
    this.backgroundImageView2 = backgroundImageView2;
    this.balanceLayout = balanceLayout;
    this.balanceTextView = balanceTextView;
    this.homeIcon = homeIcon;
    this.leftRoller = leftRoller;
    this.linksLayout = linksLayout;
    this.motionLayout = motionLayout;
    this.resetIcon = resetIcon;
    this.rightCharacterImageView = rightCharacterImageView;
    this.rightRoller = rightRoller;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false and added afterwards, so bind gets the layout's own root
    // rather than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_new_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewFrameBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, leaving id set to the view that was not
    // found.
    missingId: {
      // The order here sets which id is reported: if homeIcon and titleTextView are both absent,
      // the break at homeIcon comes first and names it.
      id = R.id.actionLayout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.backgroundImageView1;
      ImageView backgroundImageView1 = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView1 == null) {
        break missingId;
      }

      id = R.id.backgroundImageView2;
      ImageView backgroundImageView2 = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView2 == null) {
        break missingId;
      }

      id = R.id.balanceLayout;
      LinearLayout balanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (balanceLayout == null) {
        break missingId;
      }

      id = R.id.balanceTextView;
      TextView balanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (balanceTextView == null) {
        break missingId;
      }

      id = R.id.homeIcon;
      ImageView homeIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeIcon == null) {
        break missingId;
      }

      id = R.id.leftRoller;
      RollerView leftRoller = ViewBindings.findChildViewById(rootView, id);
      if (leftRoller == null) {
        break missingId;
      }

      id = R.id.linksLayout;
      LinearLayout linksLayout = ViewBindings.findChildViewById(rootView, id);
      if (linksLayout == null) {
        break missingId;
      }

      id = R.id.motionLayout;
      // findChildViewById searches below the root, so an id set only on the root itself counts as
      // missing.
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.resetIcon;
      ImageView resetIcon = ViewBindings.findChildViewById(rootView, id);
      if (resetIcon == null) {
        break missingId;
      }

      id = R.id.rightCharacterImageView;
      ImageView rightCharacterImageView = ViewBindings.findChildViewById(rootView, id);
      if (rightCharacterImageView == null) {
        break missingId;
      }

      id = R.id.rightRoller;
      RollerView rightRoller = ViewBindings.findChildViewById(rootView, id);
      if (rightRoller == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; a root of any class other than
      // FrameLayout still fails here with ClassCastException.
      return new FragmentNewFrameBinding((FrameLayout) rootView, actionLayout, backgroundImageView1,
          backgroundImageView2, balanceLayout, balanceTextView, homeIcon, leftRoller, linksLayout,
          motionLayout, resetIcon, rightCharacterImageView, rightRoller, titleTextView);
    }
    // getResourceName gives the full name, ending in id/ and the view's name, such as
    // id/leftRoller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
