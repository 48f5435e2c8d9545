/*
 * Declares tag reference lookups: all references, those in a space, a space's category names,
 * those with a battle ongoing, and one reference's details.
 */
package com.veldedex.domain.repository;

import com.veldedex.domain.entity.CraftTagReference;

import java.util.List;

public interface ICraftTagReferenceRepo {

    List<CraftTagReference> getAllCraftTagReferences();

    List<CraftTagReference> getAllCraftTagReferencesInSpace(String spaceId);

    List<String> getAllCategoriesInSpace(String spaceId);

    List<CraftTagReference> getCraftTagReferencesWithBattleOngoing();

    CraftTagReference getCraftTagReferenceDetails(String craftTagReferenceId, String spaceId);

}
