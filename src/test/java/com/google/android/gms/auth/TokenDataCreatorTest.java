/*
 * Checks that zzm rebuilds a TokenData from a safe-parcel stream whose fields arrive out of
 * numeric order and include an unknown field id, and that newArray sizes its result. The parcel is
 * written with SafeParcelWriter and rewound, then read back and compared field by field and
 * through equals.
 */
package com.google.android.gms.auth;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TokenDataCreatorTest {

	@Test
	public void readsFieldsInAnyOrderAndSkipsUnknownOnes() {
		Parcel parcel = Parcel.obtain();
		int header = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeString(parcel, 7, "scope", false);
		SafeParcelWriter.writeStringList(parcel, 6, Arrays.asList("email", "profile"), false);
		// Field id 99 matches no TokenData field in this test, so the reader has to skip it by its
		// recorded length.
		SafeParcelWriter.writeInt(parcel, 99, 5);
		SafeParcelWriter.writeBoolean(parcel, 5, true);
		SafeParcelWriter.writeLongObject(parcel, 3, 1234L, false);
		SafeParcelWriter.writeString(parcel, 2, "token", false);
		SafeParcelWriter.writeBoolean(parcel, 4, false);
		SafeParcelWriter.writeInt(parcel, 1, 1);
		SafeParcelWriter.finishObjectHeader(parcel, header);
		parcel.setDataPosition(0);
		TokenData data = (TokenData) new zzm().createFromParcel(parcel);
		assertEquals(1, data.zza);
		assertEquals("token", data.zza());
		assertEquals(new TokenData(1, "token", 1234L, false, true, Arrays.asList("email", "profile"), "scope"), data);
		assertEquals(3, new zzm().newArray(3).length);
	}
}
