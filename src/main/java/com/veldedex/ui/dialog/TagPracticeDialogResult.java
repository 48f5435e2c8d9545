package com.veldedex.ui.dialog;

import com.veldedex.domain.entity.FileWorkshop;

/**
 * A new practice to create in a space, tagged on the given snippet.
 */
public class TagPracticeDialogResult {

    private final String spaceId;
    private final String name;
    private final String description;
    private final String[] categories;
    private final FileWorkshop fileWorkshop;

    public TagPracticeDialogResult(String spaceId, String name, String description, String[] categories, FileWorkshop fileWorkshop) {
        this.spaceId = spaceId;
        this.name = name;
        this.description = description;
        this.categories = categories;
        this.fileWorkshop = fileWorkshop;
    }
}
