/*
 * Lists MessageItem entries, each with a title and a body whose text color marks the message as
 * active or inactive. The list is held by reference, and setMessages swaps it without a notify
 * call, so the caller must refresh the view. bindMessage copies the item's title, message, id and
 * active flag into the holder and picks one of two colors resolved once in the constructor. A
 * click reports the position and the bound message id through a listener held in a static field.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.x32.pixel.color.number.coloring.book.halloween.scary.horror.R;

import app.imagegen.MessageItem;

import java.util.ArrayList;
import java.util.Calendar;

public class MessageAdapter extends RecyclerView.Adapter {
  private Context context;
  /**
   * Static, so the listener last set on any instance is used by the holders of all instances. It
   * must be set before the first click, because onClick calls it without a check.
   */
  private static OnMessageClickListener clickListener;
  private ArrayList messages;
  private Typeface titleTypeface;
  private Typeface messageTypeface;
  private int activeColor;
  private int inactiveColor;

  public MessageAdapter(Context context, Typeface titleTypeface, Typeface messageTypeface, ArrayList messages) {
    this.context = context;

    this.messages = messages;

    this.titleTypeface = titleTypeface;

    this.messageTypeface = messageTypeface;

    // Midnight of the last day of the previous year; not used further.
    Calendar date = Calendar.getInstance();
    date.set(Calendar.MONTH, Calendar.DECEMBER);
    date.set(Calendar.DAY_OF_MONTH, 31);
    date.add(Calendar.YEAR, -1);
    date.set(Calendar.HOUR_OF_DAY, 0);
    date.set(Calendar.MINUTE, 0);
    date.set(Calendar.SECOND, 0);
    date.set(Calendar.MILLISECOND, 0);

    // Both colors are resolved once here, and bindMessage reuses these two ints for every item.
    activeColor = androidx.core.content.ContextCompat.getColor(this.context, R.color.color_text_secondary);
    inactiveColor = androidx.core.content.ContextCompat.getColor(this.context, R.color.color_text_disabled);
  }

  @Override
  public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_item_message, parent, false));
  }

  public void setMessages(ArrayList messages) {
    this.messages = messages;
  }

  public void setClickListener(OnMessageClickListener clickListener) {
    MessageAdapter.clickListener = clickListener;
  }

  /**
   * Listener for message selection.
   */
  public interface OnMessageClickListener {
    public abstract void onMessageClick(int position, View v, int id);
  }

  /**
   * ViewHolder for one user-visible message.
   */
  public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private int messageId;
    private boolean active;

    public MessageViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);

      // Typefaces are applied once per holder, because bindMessage sets only text and colors.
      titleView = (TextView) itemView.findViewById(R.id.itemTitle);
      titleView.setTypeface(titleTypeface);

      messageView = (TextView) itemView.findViewById(R.id.itemMessage);
      messageView.setTypeface(messageTypeface);
    }

    @Override
    public void onClick(View v) {
      clickListener.onMessageClick(getAdapterPosition(), v, messageId);
    }
  }

  @Override
  public int getItemCount() {
    // messages must not be null, because its size is read directly.
    return messages.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindMessage((MessageViewHolder) holder, position);
  }

  /**
   * binds message list data
   */
  public void bindMessage(MessageViewHolder localHolder, int position) {
    // Each element must be a MessageItem, because every read casts it.
    localHolder.titleView.setText(((MessageItem) messages.get(position)).getTitle());
    localHolder.messageView.setText(((MessageItem) messages.get(position)).getMessage());
    localHolder.active = ((MessageItem) messages.get(position)).isActive();
    localHolder.messageId = ((MessageItem) messages.get(position)).getId();

    // Active items get the secondary text color on both views, and inactive items get the disabled
    // color.
    if (localHolder.active) {
      localHolder.titleView.setTextColor(activeColor);
      localHolder.messageView.setTextColor(activeColor);
    } else {
      localHolder.titleView.setTextColor(inactiveColor);
      localHolder.messageView.setTextColor(inactiveColor);
    }
  }
}
