/*
 * Declares storage operations for recording and reading back the version last used. It also
 * remembers the most recent negative craft tag added, so that record can be read back and later
 * cleared. LastCraftTagNegative is the value returned for that record and carries its id, space
 * id, practice name, file name and date, all as strings.
 */
package com.veldedex.domain.service;

import com.veldedex.domain.entity.CraftTag;
import com.veldedex.domain.entity.CraftTagReference;
import com.veldedex.domain.entity.FileWorkshop;

public interface IStorageService {

    void storeCurrentVersionUsed(String version);

    String getLastVersionUsed();

    void storeNewCraftTagNegativeAdded(CraftTag craftTag, CraftTagReference craftTagReference, FileWorkshop fileWorkshop);

    LastCraftTagNegative getLastCraftTagNegativeAdded();

    void clearLastCraftTagNegativeAdded();

    /**
     * All fields are final and set only by the constructor, so an instance never changes after
     * creation. The date stays a plain string and is not parsed here.
     */
    class LastCraftTagNegative {
        private final String _id;
        private final String spaceId;
        private final String practiceName;
        private final String fileName;
        private final String date;

        public LastCraftTagNegative(String _id, String spaceId, String practiceName, String fileName, String date) {
            this._id = _id;
            this.spaceId = spaceId;
            this.practiceName = practiceName;
            this.fileName = fileName;
            this.date = date;
        }

        public String get_id() {
            return _id;
        }

        public String getSpaceId() {
            return spaceId;
        }

        public String getPracticeName() {
            return practiceName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getDate() {
            return date;
        }
    }
}
