/*
 * Declares craft tag operations: listing the tags available in a file, adding a correction, which
 * may throw the base checked exception, and hiding a tag on the plugin.
 */
package com.veldedex.domain.repository;

import com.veldedex.domain.entity.CraftTagWithRefPop;
import com.veldedex.domain.entity.helpers.Correction;
import com.veldedex.domain.exception.AbstractVeldedexException;

import java.util.List;

public interface ICraftTagRepo {

    List<CraftTagWithRefPop> getCraftTagsAvailableInFile(String fileName);

    void addCorrectionToCraftTag(Correction correction) throws AbstractVeldedexException;

    boolean hiddenCraftTagOnPlugin(String craftTagId, String spaceId);

}
