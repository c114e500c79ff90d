/*
 * Combines existing fences into new ones with AND, OR and NOT. The and/or overloads reject null or
 * empty input, cast each operand to zzbj, and pass the list to zzbj.zzg for AND or zzbj.zzh for
 * OR. not builds a zzeg through a zzec builder tagged NOT and wraps it in a new zzbj.
 */
package com.google.android.gms.awareness.fence;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.contextmanager.zzbj;
import com.google.android.gms.internal.contextmanager.zzec;
import com.google.android.gms.internal.contextmanager.zzef;
import com.google.android.gms.internal.contextmanager.zzeg;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AwarenessFence extends AbstractSafeParcelable {
    protected AwarenessFence() {
    }

    public static AwarenessFence and(AwarenessFence... awarenessFenceArr) {
        // A null or empty array fails here with IllegalArgumentException, so toCompoundFences
        // never sees zero-length input.
        Preconditions.checkArgument(awarenessFenceArr != null && awarenessFenceArr.length > 0);
        return zzbj.zzg(toCompoundFences(awarenessFenceArr));
    }

    public static AwarenessFence or(AwarenessFence... awarenessFenceArr) {
        Preconditions.checkArgument(awarenessFenceArr != null && awarenessFenceArr.length > 0);
        // Rejects a null or empty array the same way as the array and(), so no empty list reaches
        // zzh.
        return zzbj.zzh(toCompoundFences(awarenessFenceArr));
    }

    public static AwarenessFence and(Collection<AwarenessFence> collection) {
        Preconditions.checkArgument(collection != null && !collection.isEmpty());
        return zzbj.zzg(toCompoundFences(collection));
    }

    public static AwarenessFence or(Collection<AwarenessFence> collection) {
        Preconditions.checkArgument(collection != null && !collection.isEmpty());
        return zzbj.zzh(toCompoundFences(collection));
    }

    public static AwarenessFence not(AwarenessFence awarenessFence) {
        Preconditions.checkNotNull(awarenessFence);
        // Any fence that is not a zzbj fails here with ClassCastException.
        zzbj compoundFence = (zzbj) awarenessFence;
        Preconditions.checkNotNull(compoundFence);
        zzec builder = zzeg.zza();
        builder.zzk(zzef.NOT);
        // The operand's zzi() result becomes the one child of the NOT node.
        builder.zzb(compoundFence.zzi());
        return new zzbj((zzeg) builder.zzs());
    }

    private static ArrayList<zzbj> toCompoundFences(AwarenessFence[] awarenessFenceArr) {
        // Sized to the array length up front. A null element passes the cast and is added as is,
        // since only the array itself is checked.
        ArrayList<zzbj> arrayList = new ArrayList<>(awarenessFenceArr.length);
        for (AwarenessFence compoundFence : awarenessFenceArr) {
            arrayList.add((zzbj) compoundFence);
        }
        return arrayList;
    }

    private static ArrayList<zzbj> toCompoundFences(Collection<AwarenessFence> collection) {
        // Same cast-and-collect as the array form, keeping the collection's iteration order.
        ArrayList<zzbj> arrayList = new ArrayList<>(collection.size());
        for (AwarenessFence compoundFence : collection) {
            arrayList.add((zzbj) compoundFence);
        }
        return arrayList;
    }
}
