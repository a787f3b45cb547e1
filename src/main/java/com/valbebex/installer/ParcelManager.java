package com.valbebex.installer;

import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.valbebex.installer.meta.Parcel;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The parcels packaged under parcels/. Each folder named in the parcels manifest holds a
 * parcel.json and the parcel's own required/ and passive/ folders.
 */
public class ParcelManager {
    private static final String PARCELS_DIR = "parcels";

    private final List<Parcel> parcels = new ArrayList<Parcel>();

    public ParcelManager(PackageEnumerator packageEnumerator) {
        Gson gson = new Gson();
        for (String parcelDir : packageEnumerator.getManifestEntries(PARCELS_DIR)) {
            String parcelJson = String.format("/%s/%s/parcel.json", PARCELS_DIR, parcelDir);
            Parcel parcel = gson.fromJson(new InputStreamReader(ParcelManager.class.getResourceAsStream(parcelJson),
                    Charsets.UTF_8), Parcel.class);
            parcel.populate(PARCELS_DIR, parcelDir, packageEnumerator);
            parcels.add(parcel);
        }
    }

    public boolean hasParcels() {
        return !parcels.isEmpty();
    }

    public List<Parcel> getParcels() {
        return parcels;
    }
}
