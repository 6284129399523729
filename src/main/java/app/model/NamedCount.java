/*
 * Carries a fixed name and count pair across processes as a safe parcelable. writeToParcel writes
 * the name as field 1 and the count as field 2 inside an object header, and CREATOR is the
 * Parcelable factory the platform uses to rebuild instances.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class NamedCount extends AbstractSafeParcelable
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
    int parcelSize = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeString(dest, 1, getName(), false);
    SafeParcelWriter.writeInt(dest, 2, getCount());
    SafeParcelWriter.finishObjectHeader(dest, parcelSize);
  }
}
