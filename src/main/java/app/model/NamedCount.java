package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Both fields are final and set only in the constructor.
 */
public final class NamedCount extends u3.a_2
{
  public static final Parcelable.Creator<NamedCount> CREATOR = new NamedCountCreator();
  private final String name;
  private final int count;

  public NamedCount(String name, int count) {
    this.name = name;
    this.count = count;
  }

  public final int getCount() {
    return count;
  }

  public final String getName() {
    return name;
  }

  @Override
  public final void writeToParcel(final Parcel dest, final int flags) {
    // Keep every field write between this call and the one taking parcelSize.
    int parcelSize = u3.c_2.a(dest);
    u3.c_2.q(dest, 1, getName(), false);
    u3.c_2.k(dest, 2, getCount());
    u3.c_2.b(dest, parcelSize);
  }
}
