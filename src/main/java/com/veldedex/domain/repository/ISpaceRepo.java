/*
 * Declares space operations: listing all spaces, adding a file's snippet to a space's session, and
 * adding a tagged practice.
 */
package com.veldedex.domain.repository;

import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.Space;
import com.veldedex.ui.dialog.TagPracticeDialogResult;

import java.util.List;

public interface ISpaceRepo {

    List<Space> getAllSpaces();

    boolean addSnippetToSession(FileWorkshop fileWorkshop, Space space);

    String addPracticeToSession(TagPracticeDialogResult tagPracticeDialogResult);

}
