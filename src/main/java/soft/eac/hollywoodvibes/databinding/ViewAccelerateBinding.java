/*
 * Wraps an inflated view_accelerate tree whose root is a FrameLayout and holds its five required
 * child views as final fields. Both inflate overloads build the tree and pass it to bind. bind
 * looks up each child by id and constructs the object only when all five are present. A missing
 * child ends bind with a NullPointerException that names the resource, and a root of any other
 * type fails the cast in bind.
 */
package soft.eac.hollywoodvibes.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import soft.eac.hollywoodvibes.R;

/**
 * Typed handles to the views of view_accelerate.
 */
public final class ViewAccelerateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvGamePoints;

  @NonNull
  public final TextView tvRealPoints;

  private ViewAccelerateBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCheck,
      @NonNull ImageView ivImage, @NonNull RelativeLayout rlContainer,
      @NonNull TextView tvGamePoints, @NonNull TextView tvRealPoints) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivImage = ivImage;
    this.rlContainer = rlContainer;
    this.tvGamePoints = tvGamePoints;
    this.tvRealPoints = tvRealPoints;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAccelerateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAccelerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout parameters be resolved against it, while attachToRoot
    // false keeps the root unattached. With attachToParent true the parent must be non-null, or
    // addView throws.
    View root = inflater.inflate(R.layout.view_accelerate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAccelerateBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first child not found breaks out with id still holding
    // its id, so the message below names only that one view.
    missingId: {
      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.tvGamePoints;
      TextView tvGamePoints = ViewBindings.findChildViewById(rootView, id);
      if (tvGamePoints == null) {
        break missingId;
      }

      id = R.id.tvRealPoints;
      TextView tvRealPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvRealPoints == null) {
        break missingId;
      }

      return new ViewAccelerateBinding((FrameLayout) rootView, ivCheck, ivImage, rlContainer,
          tvGamePoints, tvRealPoints);
    }
    // getResourceName gives the package:type/entry form, so a missing ivImage reports a name
    // ending in id/ivImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
