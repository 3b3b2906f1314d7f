/*
 * Groups one chunk's noise, building and cache results in three public final fields, each a nested
 * holder type. Every type here is Serializable, so the whole object graph serializes together.
 * Arrays and nested objects are stored as passed; final fixes only the references.
 */
package org.galderen.lcmultithreaded.data;

import java.io.Serializable;

/**
 * Data computed ahead of generation for one chunk; Serializable so the spill store can keep it on disk.
 */
public class PrecomputedData implements Serializable {
    /**
     * Stays 1 through field changes, so Java serialization accepts older data: added fields get
     * default values and changed field types fail on read.
     */
    private static final long serialVersionUID = 1L;

    public final NoiseData noiseData;
    public final BuildingData buildingData;
    public final CacheData cacheData;

    public PrecomputedData(NoiseData noiseData, BuildingData buildingData, CacheData cacheData) {
        this.noiseData = noiseData;
        this.buildingData = buildingData;
        this.cacheData = cacheData;
    }

    public static class NoiseData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * No size or null checks on either array, and their elements remain writable after
         * construction.
         */
        public final double[][] densityValues;
        public final double[][] aquiferData;
        public final int preliminarySurface;

        public NoiseData(double[][] densityValues, double[][] aquiferData, int preliminarySurface) {
            this.densityValues = densityValues;
            this.aquiferData = aquiferData;
            this.preliminarySurface = preliminarySurface;
        }
    }

    public static class BuildingData implements Serializable {
        private static final long serialVersionUID = 1L;

        public final int buildingType;
        public final boolean isCity;
        public final String style;
        /**
         * Nothing checks that minHeight <= averageHeight <= maxHeight; the values are kept exactly
         * as given.
         */
        public final HeightData heightData;

        public BuildingData(int buildingType, boolean isCity, String style, HeightData heightData) {
            this.buildingType = buildingType;
            this.isCity = isCity;
            this.style = style;
            this.heightData = heightData;
        }
    }

    public static class HeightData implements Serializable {
        private static final long serialVersionUID = 1L;

        public final int minHeight;
        public final int maxHeight;
        public final int averageHeight;

        public HeightData(int minHeight, int maxHeight, int averageHeight) {
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;
            this.averageHeight = averageHeight;
        }
    }

    /**
     * Has no fields, so every instance serializes with no field data.
     */
    public static class CacheData implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
