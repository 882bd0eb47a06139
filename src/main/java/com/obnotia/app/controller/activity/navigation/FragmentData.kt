/*
 * Passes optional navigation arguments between Android components through a hand-written
 * Parcelable. writeToParcel and Creator.createFromParcel must handle the fields in the same order.
 * Nullable ints go through the private helpers below, which write a presence flag first, and
 * strings use Parcel's own nullable string support.
 */
package com.obnotia.app.controller.activity.navigation

import android.os.Parcel
import android.os.Parcelable

data class FragmentData(
    val tabIndex: Int? = null,
    val link: String? = null,
    val campaignMenu: Int? = null,
    val invoiceNumber: String? = null,
    val topupAmount: Int? = null,
    val campaignMenuTitleKey: String? = null
) : Parcelable {
    class Creator : Parcelable.Creator<FragmentData> {
        override fun createFromParcel(parcel: Parcel): FragmentData {
            // Argument order must match the write order in writeToParcel, or every later field
            // reads shifted data.
            return FragmentData(
                readNullableInt(parcel),
                parcel.readString(),
                readNullableInt(parcel),
                parcel.readString(),
                readNullableInt(parcel),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FragmentData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FragmentData> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        writeNullableInt(out, tabIndex)
        out.writeString(link)
        writeNullableInt(out, campaignMenu)
        out.writeString(invoiceNumber)
        writeNullableInt(out, topupAmount)
        out.writeString(campaignMenuTitleKey)
    }

}

// A nullable int is stored as a presence flag (0 or 1) followed by the value when present.
private fun readNullableInt(parcel: Parcel): Int? =
    if (parcel.readInt() == 0) null else parcel.readInt()

/**
 * Example: null writes one int, 0, while 42 writes 1 and then 42, so the reader consumes a second
 * int only after a nonzero flag.
 */
private fun writeNullableInt(parcel: Parcel, value: Int?) {
    if (value == null) {
        parcel.writeInt(0)
    } else {
        parcel.writeInt(1)
        parcel.writeInt(value)
    }
}
