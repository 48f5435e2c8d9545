/*
 * Reads what the plug-in needs from an editor and puts the plug-in's warning markers on the file
 * behind it. Each public method starts from the editor input's IFile adapter or from the document
 * of its ITextEditor adapter. When the editor offers neither, the method answers null or an empty
 * string instead of failing. Offsets from getVisibleLinesOnScreen can be passed to
 * getLinesBetweenPositions to read the text shown on screen. Markers are created and deleted under
 * the one NEGATIVE_MARKER_ID type, so removal clears every marker displayNegativeMarker added to
 * that file.
 */
package com.veldedex.appli.service;

import com.veldedex.domain.entity.VisibleLines;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Editor helpers: the file behind an editor, its text, and the plug-in's markers on it.
 */
public final class EclipseService {

    /** Declared in plugin.xml as a problem marker. */
    public static final String NEGATIVE_MARKER_ID = "com.veldedex.negativeMarker";

    private EclipseService() {
    }

    /**
     * Null when the editor input does not adapt to a workspace file; every caller checks for that
     * before touching the file.
     */
    private static IFile getFile(IEditorPart editor) {
        return editor.getEditorInput().getAdapter(IFile.class);
    }

    private static IDocument getDocument(IEditorPart editor) {
        ITextEditor textEditor = editor.getAdapter(ITextEditor.class);
        // Editors that are not text editors, or text editors without a document provider, give
        // null, which both callers turn into an empty string.
        if (textEditor == null || textEditor.getDocumentProvider() == null) return null;
        return textEditor.getDocumentProvider().getDocument(editor.getEditorInput());
    }

    public static String getCurrentFilePath(IEditorPart editor) {
        IFile file = getFile(editor);
        // getLocation is null when the file has no local file-system location, so that case also
        // gives a null path; toOSString uses the platform's separators.
        return file == null || file.getLocation() == null ? null : file.getLocation().toOSString();
    }

    public static String getCurrentFileLang(IEditorPart editor) {
        IFile file = getFile(editor);
        // The extension without its dot, e.g. "java" for Main.java; null when there is no file,
        // and also when the file name has no extension.
        return file == null ? null : file.getFileExtension();
    }

    public static String getFileContent(IEditorPart editor) {
        IDocument document = getDocument(editor);
        return document == null ? "" : document.get();
    }

    public static VisibleLines getVisibleLinesOnScreen(IEditorPart editor) {
        Control control = editor.getAdapter(Control.class);
        // Controls that are not a StyledText, and disposed widgets, give null, which callers must
        // handle.
        if (!(control instanceof StyledText) || control.isDisposed()) return null;
        StyledText styledText = (StyledText) control;
        // getLineIndex maps a y pixel to a line, so the client area's height gives the last line
        // that is at least partly visible at the bottom edge.
        int bottomLine = styledText.getLineIndex(styledText.getClientArea().height);
        // The end is the start of that bottom line plus its length, without the line delimiter;
        // e.g. a bottom line starting at offset 120 with 30 characters ends at 150.
        int end = styledText.getOffsetAtLine(bottomLine) + styledText.getLine(bottomLine).length();
        // The start is the first offset of the top visible line.
        return new VisibleLines(styledText.getOffsetAtLine(styledText.getTopIndex()), end);
    }

    public static String getLinesBetweenPositions(IEditorPart editor, int start, int end) {
        IDocument document = getDocument(editor);
        try {
            // get takes an offset and a length, hence end - start; e.g. start 10 and end 25 read
            // 15 characters.
            return document == null ? "" : document.get(start, end - start);
        } catch (BadLocationException e) {
            return "";
        }
    }

    public static void removePositiveAndNegativeMarkers(IEditorPart editor) {
        IFile file = getFile(editor);
        if (file == null) return;
        try {
            // true also removes markers of subtypes of this type; DEPTH_ZERO limits the removal to
            // the file itself, not its children.
            file.deleteMarkers(NEGATIVE_MARKER_ID, true, IResource.DEPTH_ZERO);
        } catch (CoreException e) {
            // A failure is only logged to standard error, so the caller carries on.
            System.err.println("Veldedex - can't remove markers: " + e.getMessage());
        }
    }

    /**
     * Shows a warning marker on the given 1-based line of the editor's file.
     */
    public static void displayNegativeMarker(IEditorPart editor, int line, String message) {
        IFile file = getFile(editor);
        if (file == null) return;
        try {
            IMarker marker = file.createMarker(NEGATIVE_MARKER_ID);
            // LINE_NUMBER is the 1-based line the marker sits on; the warning severity makes it
            // show as a warning rather than an error.
            marker.setAttribute(IMarker.LINE_NUMBER, line);
            marker.setAttribute(IMarker.MESSAGE, message);
            marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
        } catch (CoreException e) {
            // If a setAttribute call fails after createMarker succeeded, the marker stays on the
            // file without the remaining attributes, and only the log shows it.
            System.err.println("Veldedex - can't add a marker: " + e.getMessage());
        }
    }
}
