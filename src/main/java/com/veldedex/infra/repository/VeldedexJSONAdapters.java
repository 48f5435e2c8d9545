/*
 * Builds one Moshi instance with default settings and derives a shared static JSON adapter from it
 * for each entity, list and payload type the repositories read or write. Repositories call
 * fromJson on these adapters to decode server replies and toJson to build request bodies. All
 * adapters are created once, when the class is initialized.
 */
package com.veldedex.infra.repository;

import com.veldedex.domain.entity.CraftTagReference;
import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.CraftTagWithRefPop;
import com.veldedex.domain.entity.CraftWorkshopSession;
import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.PracticeSuggestion;
import com.veldedex.domain.entity.Space;
import com.veldedex.domain.entity.helpers.Correction;
import com.veldedex.domain.entity.helpers.Origin;
import com.veldedex.domain.error.ErrorMessage;
import com.veldedex.ui.dialog.TagPracticeDialogResult;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.util.List;

public class VeldedexJSONAdapters {

    /**
     * No custom adapters are registered, so Java classes are handled by Moshi's built-in
     * reflective class adapter, which maps fields by name.
     */
    private static final Moshi moshi = new Moshi.Builder().build();

    public static final JsonAdapter<CraftTagReference> craftTagReference = moshi.adapter(CraftTagReference.class);
    /**
     * List adapters use Types.newParameterizedType so that Moshi knows the element type, which
     * erasure would otherwise hide.
     */
    public static final JsonAdapter<List<CraftTagReference>> craftTagReferenceList = moshi.adapter(Types.newParameterizedType(List.class, CraftTagReference.class));
    public static final JsonAdapter<List<CraftWorkshopSession>> craftWorkshopSessionList = moshi.adapter(Types.newParameterizedType(List.class, CraftWorkshopSession.class));
    public static final JsonAdapter<List<CraftTagWithRefPop>> craftTagWithRefPopList = moshi.adapter(Types.newParameterizedType(List.class, CraftTagWithRefPop.class));
    public static final JsonAdapter<List<Space>> spaceList = moshi.adapter(Types.newParameterizedType(List.class, Space.class));
    public static final JsonAdapter<List<CraftTagReferenceSuggestion>> craftTagReferenceSuggestionList = moshi.adapter(Types.newParameterizedType(List.class, CraftTagReferenceSuggestion.class));
    /**
     * Element type is an array, so this reads a JSON array whose items are arrays of suggestions.
     */
    public static final JsonAdapter<List<CraftTagReferenceSuggestion[]>> craftTagReferenceSuggestionListOfList = moshi.adapter(Types.newParameterizedType(List.class, CraftTagReferenceSuggestion[].class));
    public static final JsonAdapter<List<PracticeSuggestion>> practiceSuggestionList = moshi.adapter(Types.newParameterizedType(List.class, PracticeSuggestion.class));
    public static final JsonAdapter<List<String>> stringList = moshi.adapter(Types.newParameterizedType(List.class, String.class));
    public static final JsonAdapter<TagPracticeDialogResult> tagPracticeDialogResult = moshi.adapter(TagPracticeDialogResult.class);
    public static final JsonAdapter<Correction> correction = moshi.adapter(Correction.class);
    public static final JsonAdapter<FileWorkshop> fileWorkshop = moshi.adapter(FileWorkshop.class);
    public static final JsonAdapter<ErrorMessage> errorMessage = moshi.adapter(ErrorMessage.class);
    /**
     * Origin serializes to an object holding its single origin field, not to an empty object.
     */
    public static final JsonAdapter<Origin> originMessage = moshi.adapter(Origin.class);
}
