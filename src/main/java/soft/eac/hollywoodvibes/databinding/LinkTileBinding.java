/*
 * Binds the link tile layout, a CardView root containing one required TextView. bind looks up only
 * that child and reuses the root for the linkTile field, throwing with the TextView's id name if
 * it is absent.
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

public final class LinkTileBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView linkTextField;

  @NonNull
  public final CardView linkTile;

  private LinkTileBinding(@NonNull CardView rootView, @NonNull TextView linkTextField,
      @NonNull CardView linkTile) {
    this.rootView = rootView;
    this.linkTextField = linkTextField;
    this.linkTile = linkTile;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the card itself rather than the parent; addView
    // then attaches it only if requested.
    View root = inflater.inflate(R.layout.link_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkTileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.linkTextField;
      TextView linkTextField = ViewBindings.findChildViewById(rootView, id);
      if (linkTextField == null) {
        break missingId;
      }

      // The root card itself is the link tile.
      CardView linkTile = (CardView) rootView;

      // rootView and linkTile receive the same object, so getRoot() and linkTile are
      // interchangeable. The cast throws ClassCastException if the layout root is not a CardView.
      return new LinkTileBinding((CardView) rootView, linkTextField, linkTile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
