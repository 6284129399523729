/*
 * Shows each row of a database cursor as a gallery thumbnail, with an optional premium badge and
 * an optional new badge. The cursor arrives through updateCursor, which also stores a copy of the
 * given calendar and rebinds all items; until then the item count is zero. bindItem moves the
 * shared cursor to the bound position and reads the row's id, paid, recent, width and height
 * columns into the holder and image view. The lock or unlock icon is chosen from the unlocked flag
 * fixed at construction. A click reports the position, id and paid flag through a listener held in
 * a static field.
 */
package app.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.x32.pixel.color.number.coloring.book.ItemImageView;
import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import app.imagegen.AppUtils;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.Calendar;

/**
 * Displays gallery items with optional premium and new badges.
 */
public class ItemAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * Static, so the listener last set on any instance serves the holders of all instances. onClick
   * calls it without a check, so it must be set before items can be clicked.
   */
  private static OnItemClickListener clickListener;
  private Cursor cursor;
  private int familyId;
  private int thirdAccentColor;
  private Calendar calendar;
  private Typeface typeface;
  private Drawable unlockIcon;
  private Drawable lockIcon;
  private boolean unlocked;

  public ItemAdapter(Context context, boolean unlocked, int familyId, Calendar calendar, int accentColor, int secondAccentColor, int thirdAccentColor, Typeface typeface) {
    this.context = context;

    this.typeface = typeface;

    // A clone is kept, so later changes to the caller's calendar do not reach this adapter.
    this.calendar = (Calendar) calendar.clone();

    this.thirdAccentColor = thirdAccentColor;
    this.familyId = familyId;

    this.unlocked = unlocked;

    // Both icons are loaded once and shared by every holder that shows the premium badge.
    lockIcon = AppCompatResources.getDrawable(this.context, R.drawable.ic_lock_white_18dp);
    unlockIcon = AppCompatResources.getDrawable(this.context, R.drawable.ic_unlock_white_18dp);
  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_item_image, parent, false));
  }

  public void updateCursor(Cursor cursor, Calendar calendar) {
    this.calendar = (Calendar) calendar.clone();
    this.cursor = cursor;

    notifyDataSetChanged();
  }

  public void setClickListener(OnItemClickListener clickListener) {
    ItemAdapter.clickListener = clickListener;
  }

  /**
   * Listener for image selection.
   */
  public interface OnItemClickListener {
    void onItemClick(int position, View v, int id, boolean paid);
  }

  /**
   * ViewHolder for one gallery thumbnail.
   */
  public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemImageView imageView;
    private FrameLayout premiumView;
    private FrameLayout newView;
    private int itemId;
    private boolean recent;
    private boolean paid;
    private ImageView premiumIcon;

    public ItemViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);

      imageView = (ItemImageView) itemView.findViewById(R.id.imageView);
      premiumView = (FrameLayout) itemView.findViewById(R.id.premiumView);
      newView = (FrameLayout) itemView.findViewById(R.id.newView);

      premiumIcon = (ImageView) itemView.findViewById(R.id.premiumViewForegroundImage);
    }

    @Override
    public void onClick(View v) {
      // Reports the item id and paid flag stored at bind time, together with the holder's current
      // adapter position.
      clickListener.onItemClick(getAdapterPosition(), v, itemId, paid);
    }
  }

  @Override
  public int getItemCount() {
    // A null cursor, as before the first updateCursor call, shows an empty list.
    if (cursor == null) {
      return 0;
    } else {
      return cursor.getCount();
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((ItemViewHolder) holder, position);
  }

  /**
   * binds cursor data
   * */
  public void bindItem(ItemViewHolder localHolder, int position) {
    if (cursor != null) {
      int idColumnIndex = cursor.getColumnIndex("_id");
      int insertDateColumnIndex = cursor.getColumnIndex("date_time_insert");
      int widthColumnIndex = cursor.getColumnIndex("width");
      int heightColumnIndex = cursor.getColumnIndex("height");
      int paidIndex = cursor.getColumnIndex("paid");
      int recentColumnIndex = cursor.getColumnIndex("recent");

      // The cursor is shared by all binds, so it must be moved to this row before any read. Column
      // indexes are looked up by name on every bind.
      cursor.moveToPosition(position);

      localHolder.itemId = cursor.getInt(idColumnIndex);
      // The paid and recent columns count as true only when they hold exactly 1; any other value,
      // such as 2, gives false.
      localHolder.paid = cursor.getInt(paidIndex) == 1;
      localHolder.recent = cursor.getInt(recentColumnIndex) == 1;

      localHolder.imageView.loadItem(localHolder.itemId, cursor.getInt(widthColumnIndex), cursor.getInt(heightColumnIndex));

      // A paid row always shows the badge; the unlocked flag only chooses which icon the badge
      // carries.
      if (localHolder.paid) {
        localHolder.premiumView.setVisibility(View.VISIBLE);
        if (!unlocked) {
          localHolder.premiumIcon.setImageDrawable(lockIcon);
        } else {
          localHolder.premiumIcon.setImageDrawable(unlockIcon);
        }
      } else {
        localHolder.premiumView.setVisibility(View.GONE);
      }

      // The insert time plus 24 hours is computed but not used further.
      AppUtils.toCalendar(AppUtils.parseDate(cursor.getString(insertDateColumnIndex))).add(Calendar.HOUR, 24);

      if (localHolder.recent) {
        localHolder.newView.setVisibility(View.VISIBLE);
      } else {
        localHolder.newView.setVisibility(View.GONE);
      }
    }
  }
}
