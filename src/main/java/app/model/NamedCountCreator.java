/*
 * Rebuilds a NamedCount by walking the safe-parcel fields between the object header and its end
 * position. A repeated id keeps its last value. A field that never appears leaves name null or
 * count 0.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads the safe-parcel object NamedCount.writeToParcel writes: field 1 the name, field 2 the
 * count. Unknown fields are skipped.
 */
public class NamedCountCreator implements Parcelable.Creator<NamedCount> {

  @Override
  public NamedCount createFromParcel(Parcel parcel) {
    // The returned end position bounds the loop below and is checked again by ensureAtEnd.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String name = null;
    int count = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          name = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          count = SafeParcelReader.readInt(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new NamedCount(name, count);
  }

  @Override
  public NamedCount[] newArray(int size) {
    return new NamedCount[size];
  }
}
