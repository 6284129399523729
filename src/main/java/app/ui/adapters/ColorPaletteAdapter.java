/*
 * Adapts a map of palette colors into a RecyclerView row of swatches. The first item shows an
 * eraser icon, the last item shows a paint icon, and each item in between shows its position as a
 * number. The constructor copies the map's values into a list and appends the color under key 0
 * once more, so the list is one entry longer than the map. bindColor reads that list, the shared
 * selectedIndex and the finalStates map to set each swatch's border, icon or number text, and
 * completion mark. A click reports through a listener held in a static field and arms a one-time
 * bounce for the next bind of the selected item.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.x32.pixel.color.number.coloring.book.ColorImageView;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import app.imagegen.AppUtils;
import app.imagegen.SpringInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Renders the number-to-color palette with completion and selection states.
 */
public class ColorPaletteAdapter extends RecyclerView.Adapter {
  /**
   * Static, so the listener set through any instance is the one that the view holders of every
   * instance call. It must be set before the first click, because onClick calls it without a null
   * check.
   */
  private static OnColorClickListener clickListener;
  private Context context;
  private int selectedIndex;
  private SpringInterpolator interpolator;
  private Animation bounceAnimation;
  private Animation bounceTextAnimation;
  private Typeface boldTypeface;
  /**
   * A click sets this flag, and the bind that starts the bounce clears it, so each click animates
   * at most one bind.
   */
  private boolean animateSelection;
  private Map finalStates;
  /**
   * Colors by list position: the map's values in iteration order, followed by the key-0 color
   * again as the final entry.
   */
  private ArrayList colors;

  public ColorPaletteAdapter(Context context, Map colors, Map finalStates, int selectedIndex) {
    this.context = context;

    this.colors = new ArrayList();

    Iterator it = colors.entrySet().iterator();

    int index = 0;

    // Values are added in entry-set order, so a numbered position matches its map key only if the
    // map iterates in key order.
    while (it.hasNext()) {
      Map.Entry pair = (Map.Entry) it.next();

      this.colors.add(
              index,
              (Integer) pair.getValue()
      );

      index++;
    }

    // The last entry repeats the color stored under key 0.
    this.colors.add(
            index,
            (Integer) colors.get(0)
    );

    // The map is stored by reference, so setFinal writes into the caller's map.
    this.finalStates = finalStates;
    this.selectedIndex = selectedIndex;

    this.animateSelection = false;

    boldTypeface = Typeface.createFromAsset(this.context.getAssets(), this.context.getResources().getString(R.string.custom_font_bold));

    interpolator = new SpringInterpolator(0.4, 20);
    bounceAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bounce);
    bounceAnimation.setInterpolator(interpolator);
    bounceTextAnimation = AnimationUtils.loadAnimation(this.context, R.anim.bounce_text);
    bounceTextAnimation.setInterpolator(interpolator);
  }

  /**
   * Checks whether every color is marked final.
   */
  public boolean allFinal() {
    Iterator it = finalStates.entrySet().iterator();

    while (it.hasNext()) {
      Map.Entry pair = (Map.Entry) it.next();
      if (!(Boolean) pair.getValue()) {
        return false;
      }
    }

    return true;
  }

  /**
   * Binds one palette item and applies selection and completion states.
   */
  public void bindColor(ColorViewHolder localHolder, int position) {
    localHolder.position = position;
    int localColorValue = (Integer) colors.get(position);

    // Example: a 10-entry map gives an 11-item list, so positions 0 and 10 take this icon branch
    // and positions 1 to 9 show numbers.
    if (position == 0 || position == colors.size() - 1) {
      localHolder.numberView.setVisibility(View.GONE);
      localHolder.iconView.setVisibility(View.VISIBLE);

      localHolder.colorView.setTicketLine(false);

      int icon;

      if (position == 0) {
        localHolder.colorView.setIsBorder(true);

        icon = position == selectedIndex ? R.drawable.ic_erase_black_enabled_24dp : R.drawable.ic_erase_black_disabled_24dp;
      } else {
        // The last item's border and icon shade depend on its own color's luminance. Below 0xfb
        // the border is dropped, and below 0xd0 the white paint icon is chosen over the black one.
        int luminance = AppUtils.luminance(Color.red(localColorValue), Color.green(localColorValue), Color.blue(localColorValue));

        if (luminance < 0xfb) {
          localHolder.colorView.setIsBorder(false);
        } else {
          localHolder.colorView.setIsBorder(true);
        }

        if (luminance < 0xd0) {
          icon = position == selectedIndex ? R.drawable.ic_paint_white_enabled_24dp : R.drawable.ic_paint_white_disabled_24dp;
        } else {
          icon = position == selectedIndex ? R.drawable.ic_paint_black_enabled_24dp : R.drawable.ic_paint_black_disabled_24dp;
        }
      }

      localHolder.iconView.setImageResource(icon);
    } else {
      localHolder.numberView.setVisibility(View.VISIBLE);
      localHolder.iconView.setVisibility(View.GONE);

      int alpha;
      int shade;
      int luminance = AppUtils.luminance(Color.red(localColorValue), Color.green(localColorValue), Color.blue(localColorValue));

      // Luminance below 0xd0 gives white number text and a white divider line at alpha 0xc8.
      // Otherwise both are black, with the line at alpha 0x8c.
      if (luminance < 0xd0) {
        alpha = 0xc8;
        shade = 0xff;
      } else {
        alpha = 0x8c;
        shade = 0x00;
      }

      if (luminance < 0xfb) {
        localHolder.colorView.setIsBorder(false);
      } else {
        localHolder.colorView.setIsBorder(true);
      }

      // The selected number uses the number_big dimension, read in pixels, so rebinding after a
      // selection change resizes the text.
      if (position == selectedIndex) {
        localHolder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.number_big));
      } else {
        localHolder.numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.number_small));
      }

      localHolder.numberView.setTextColor(Color.rgb(shade, shade, shade));
      localHolder.numberView.setText(Integer.toString(position));
      localHolder.numberView.setVisibility(View.VISIBLE);

      localHolder.colorView.setTicketLine(true);

      // finalStates must hold a Boolean for every numbered position, because the cast value is
      // unboxed for setIsFinal.
      localHolder.colorView.setIsFinal((Boolean) finalStates.get(position));

      localHolder.colorView.setTicketLineColor(Color.argb(alpha, shade, shade, shade));
    }

    localHolder.colorView.setColor(localColorValue);
    localHolder.colorView.setCurrentStatus(selectedIndex == localHolder.position);
    localHolder.colorView.setBackgroundColor(localColorValue);

    // The bounce plays only when a click has set animateSelection. Positions 0 and 1 skip the text
    // bounce, and position 0 has no number shown anyway.
    if (position == selectedIndex && animateSelection) {
      localHolder.colorView.startAnimation(bounceAnimation);

      if (position > 1) {
        localHolder.numberView.startAnimation(bounceTextAnimation);
      }

      animateSelection = false;
    }
  }

  @Override
  public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_color_image, parent, false));
  }

  /**
   * Selects the active palette index.
   */
  public void setSelectedIndex(int index) {
    // notifyDataSetChanged rebinds every item, so both the old and the new selection redraw.
    selectedIndex = index;

    notifyDataSetChanged();
  }

  /**
   * Replaces the color of the last palette entry.
   */
  public void setLastColor(int color) {
    // Only the list changes here. No notify call follows, so the swatch shows the new color the
    // next time it is bound.
    colors.set(colors.size() - 1, color);
  }

  public void setFinal(int position, boolean isFinal) {
    finalStates.put(position, isFinal);

    notifyDataSetChanged();
  }

  public void setFinalStates(Map finalStates) {
    this.finalStates = finalStates;

    notifyDataSetChanged();
  }

  public void setOnColorClickListener(OnColorClickListener listener) {
    // Writes the static field, which replaces the listener for every instance.
    ColorPaletteAdapter.clickListener = listener;
  }

  /**
   * Callback for palette selections.
   */
  public interface OnColorClickListener {
    void onColorClick(int selectedIndex, View v, int position);
  }

  /**
   * ViewHolder for one palette entry.
   */
  public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ColorImageView colorView;
    private ImageView iconView;
    private TextView numberView;
    private int position;

    public ColorViewHolder(View itemView) {
      super(itemView);

      itemView.setOnClickListener(this);

      numberView = (TextView) itemView.findViewById(R.id.textView);
      numberView.setTypeface(boldTypeface);

      colorView = (ColorImageView) itemView.findViewById(R.id.imageView);

      iconView = (ImageView) itemView.findViewById(R.id.iconView);
    }

    @Override
    public void onClick(View v) {
      // Passes the holder's current adapter position and the position stored at bind time, then
      // arms the bounce for the next bind of the selected item.
      clickListener.onColorClick(getAdapterPosition(), v, position);

      animateSelection = true;
    }
  }

  @Override
  public int getItemCount() {
    return colors.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindColor((ColorViewHolder) holder, position);
  }
}
