/*
 * Declares one query returning the workshop sessions at the workshop step.
 */
package com.veldedex.domain.repository;

import com.veldedex.domain.entity.CraftWorkshopSession;

import java.util.List;

public interface ICraftWorkshopSessionRepo {

    List<CraftWorkshopSession> getCraftWorkshopSessionsWithStepOnWorkshop();

}
