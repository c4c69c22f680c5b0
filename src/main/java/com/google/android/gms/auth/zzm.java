/*
 * Rebuilds a TokenData from a Parcel written in the SafeParcel layout. After the object header is
 * checked, it reads one field header at a time up to the recorded end and sorts each value by its
 * field id. It then passes the values to the TokenData constructor in id order 1 to 7. newArray
 * supplies the typed array that the Parcelable machinery asks for.
 */
package com.google.android.gms.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class zzm implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new TokenData[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel offset where this object's data ends, and the loop
        // below stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field id that never appears keeps its default here: 0, null or false.
        int intValue = 0;
        String firstString = null;
        Long longValue = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        ArrayList<String> stringList = null;
        String secondString = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    intValue = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    firstString = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    longValue = SafeParcelReader.readLongObject(parcel, header);
                    continue;
                case 4:
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 5:
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                case 6:
                    stringList = SafeParcelReader.createStringList(parcel, header);
                    continue;
                case 7:
                    secondString = SafeParcelReader.createString(parcel, header);
                    continue;
                default:
                    // Ids other than 1 to 7 are skipped by their encoded size, so a parcel with
                    // extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Checks that reading stopped exactly at end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TokenData(intValue, firstString, longValue, firstFlag, secondFlag, stringList, secondString);
    }
}
