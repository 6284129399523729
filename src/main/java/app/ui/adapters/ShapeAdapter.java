/*
 * Binds shape ids, drawable resources and active flags from three parallel lists, each indexed by
 * adapter position, and tints every cell by comparing its id with selectedId. A click reports the
 * holder's position, id and flag to the listener, then arms animateSelection, so the next bind of
 * the selected shape plays the spring-driven bounce once. The new tint and bounce show only after
 * the caller calls setSelectedShapeId and rebinds the list.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import app.imagegen.SpringInterpolator;

import java.util.ArrayList;

/**
 * Renders the cell shapes of the styles screen. The selected shape is tinted with the accent
 * colour and the others with the secondary text colour.
 */
public class ShapeAdapter extends RecyclerView.Adapter {
  private OnShapeClickListener clickListener;
  private Context context;
  private int accentColor;
  private int normalColor;
  /**
   * Parallel to drawableRes and flags. getItemCount reads only this list's size, so bindShape
   * needs the other two to be at least as long.
   */
  private ArrayList ids;
  private ArrayList drawableRes;
  private ArrayList flags;
  private int selectedId;
  private SpringInterpolator interpolator;
  private Animation bounceAnimation;
  /**
   * Set by a click and cleared by the first bind of the selected shape after it.
   */
  private boolean animateSelection;

  public ShapeAdapter(Context context, int accentColor, ArrayList ids, ArrayList drawableRes, ArrayList flags, int selectedId) {
    this.context = context;
    this.accentColor = accentColor;
    this.normalColor = ContextCompat.getColor(context, R.color.color_text_secondary);
    this.ids = ids;
    this.drawableRes = drawableRes;
    this.flags = flags;
    this.selectedId = selectedId;

    this.animateSelection = false;

    // getInterpolation computes 1 - e^(-t/0.4)·cos(20t). At t = 0.15, cos(3) ≈ -0.990 and
    // e^(-0.375) ≈ 0.687, which gives about 1.68, well past the end value, before the swing dies
    // down.
    interpolator = new SpringInterpolator(0.4, 20);
    bounceAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bounce);
    bounceAnimation.setInterpolator(interpolator);
  }

  /**
   * Binds one shape and marks it when it is the selected one.
   */
  public void bindShape(ShapeViewHolder localHolder, int position) {
    // The lists are raw, so these casts expect Integer ids and drawable ids and Boolean flags.
    localHolder.shapeId = (Integer) ids.get(position);
    localHolder.active = (Boolean) flags.get(position);

    localHolder.shapeView.setImageResource((Integer) drawableRes.get(position));

    boolean selected = localHolder.shapeId == selectedId;
    localHolder.shapeView.setColorFilter(selected ? accentColor : normalColor, PorterDuff.Mode.SRC_IN);

    // One click gives one bounce of the newly selected shape.
    if (selected && animateSelection) {
      localHolder.shapeView.startAnimation(bounceAnimation);
      // Cleared here so that later rebinds of the same selected cell, such as on scroll, do not
      // bounce again.
      animateSelection = false;
    }
  }

  @Override
  public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ShapeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shape, parent, false));
  }

  /**
   * Marks the shape with this id as selected. The caller rebinds the list.
   */
  public void setSelectedShapeId(int shapeId) {
    selectedId = shapeId;
  }

  public void setOnShapeClickListener(OnShapeClickListener listener) {
    clickListener = listener;
  }

  /**
   * Callback for shape selections.
   */
  public interface OnShapeClickListener {
    void onShapeClick(int position, View v, int shapeId, boolean isActive);
  }

  /**
   * ViewHolder for one shape.
   */
  public class ShapeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView shapeView;
    private int shapeId;
    private boolean active;

    public ShapeViewHolder(View itemView) {
      super(itemView);

      itemView.setOnClickListener(this);

      shapeView = (ImageView) itemView.findViewById(R.id.shapeView);
    }

    @Override
    public void onClick(View v) {
      if (clickListener != null) {
        // shapeId and active are the values stored by this holder's last bindShape, not read from
        // the lists again.
        clickListener.onShapeClick(getAdapterPosition(), v, shapeId, active);
      }

      // Armed after the listener returns, so it affects the rebind that the listener's caller
      // starts. With no rebind, the bounce waits for the selected shape's next bind.
      animateSelection = true;
    }
  }

  @Override
  public int getItemCount() {
    return ids.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindShape((ShapeViewHolder) holder, position);
  }
}
