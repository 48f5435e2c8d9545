/*
 * Connects Eclipse editors to the suggestion service. A workbench part listener attaches one caret
 * listener and one mouse-wheel listener to each editor's text widget and detaches them when the
 * editor closes. Caret and scroll events share one throttle, so a refresh runs at most once every
 * three seconds across all editors. A refresh reads the file on the UI thread, fetches negative
 * suggestions in a background Job, then returns to the UI thread to replace the editor's markers.
 * Nothing is tracked until addWindowListener has been called for a window.
 */
package com.veldedex.ui.suggestions;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.veldedex.appli.service.EclipseService;
import com.veldedex.appli.service.JsonRequestService;
import com.veldedex.appli.service.VeldedexInfraService;
import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.Entity;
import com.veldedex.domain.entity.PracticeSuggestion;
import com.veldedex.domain.entity.VisibleLines;
import com.veldedex.domain.repository.ISuggestionRepo;
import com.veldedex.infra.settings.VeldedexPrefPage;
import com.veldedex.ui.tabview.SuggestionListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;

public class SuggestionsManager {
	
	private static SuggestionsManager instance;
	
	/**
	 * The instance is created on first call and reused afterwards, so every caller shares the
	 * throttle timestamp, the listener maps and the listener list below.
	 */
	public static SuggestionsManager getInstance() {
		if (instance == null) instance = new SuggestionsManager();
		return instance;
	}
	
	/**
	 * Minimum gap of 3000 ms between two accepted refreshes, whether they come from the caret or
	 * the mouse wheel.
	 */
	private static final long SUGGESTION_CALL_DELAY_MS = 3*1000;
	private final int SUGGESTIONS_CHUNK_SIZE = 1000;
	
	/**
	 * Time of the last accepted refresh. Starting at 0 means the first event always passes the
	 * throttle.
	 */
	private long lastSuggestionCallTimeEditor = 0;
	private VisibleLines lastVisibleLines = null;
	/**
	 * Editors already hooked. Both partOpened and partActivated try to attach listeners, and this
	 * set stops the second attempt from adding a duplicate.
	 */
	private Set<IEditorPart> cacheCaretListenerEditor = new HashSet<>();
	/** The listeners added to each editor, so that closing it removes those very listeners. */
	private Map<IEditorPart, CaretListener> caretListeners = new HashMap<>();
	/**
	 * Filled together with caretListeners, so both maps hold the same editors.
	 */
	private Map<IEditorPart, MouseWheelListener> mouseWheelListeners = new HashMap<>();
	private ISuggestionRepo suggestionRepo = VeldedexInfraService.getSuggestionRepo();
	/**
	 * Preferences are read again on every event, so disabling suggestions or clearing the API key
	 * takes effect without a restart.
	 */
	private VeldedexPrefPage veldedexPrefPage = new VeldedexPrefPage();
	private List<SuggestionListener> suggestionsListeners = new ArrayList<>();
	
	private SuggestionsManager() { }
	
	/**
	 * The part listener only sees editors opened or activated later, so the editors already open
	 * in the active page are hooked on the UI thread. getEditor(false) does not create editors
	 * that are not restored yet; those are hooked once they are opened or activated.
	 */
	public void addWindowListener(IWorkbenchWindow window) {
		window.getPartService().addPartListener(getPartListener());
		Display.getDefault().asyncExec(() -> {
			for (IEditorReference editorRef : window.getActivePage().getEditorReferences()) {
			    IEditorPart editor = editorRef.getEditor(false);
			    if (editor != null) {
			    	addCaretListenerToEditor(editorRef);
			    }
			}
		});
	}
	
	public void addSuggestionListener(SuggestionListener suggestionListener) {
		this.suggestionsListeners.add(suggestionListener);
	}
	
	/**
	 * Opening and activation both attach listeners, and closing detaches them; the other part
	 * events are ignored.
	 */
	private IPartListener2 getPartListener() {
		return new IPartListener2() {
			@Override public void partOpened(IWorkbenchPartReference partRef) {
				addCaretListenerToEditor(partRef);
			}
			@Override public void partActivated(IWorkbenchPartReference partRef) {
				addCaretListenerToEditor(partRef);
			}
			@Override public void partBroughtToTop(IWorkbenchPartReference partRef) { }
			@Override public void partClosed(IWorkbenchPartReference partRef) {
				// Only an editor reference can give back the editor whose listeners were stored.
				if (partRef instanceof IEditorReference) {
					IEditorPart editor = ((IEditorReference) partRef).getEditor(false);
					if (editor != null) removeListenersFromEditor(editor);
				}
			}
			@Override public void partDeactivated(IWorkbenchPartReference partRef) { }
			@Override public void partHidden(IWorkbenchPartReference partRef) { }
			@Override public void partVisible(IWorkbenchPartReference partRef) { }
			@Override public void partInputChanged(IWorkbenchPartReference partRef) { }
		};
	}
	
	private void addCaretListenerToEditor(IWorkbenchPartReference partRef) {
		// Only editor parts are handled
		if (!isValidEditorPart(partRef)) return;
		
		// Prefer the active editor, fall back to the editor of the reference
		IEditorPart editor = partRef.getPage().getActiveEditor();
		// The reference's own editor is used only when the page has no active editor.
		if (editor == null && partRef instanceof IEditorReference) {
			editor = ((IEditorReference) partRef).getEditor(false);
		}
		
		// The editor is marked as handled before its control is checked, so an editor whose
		// control is null or disposed is not tried again later.
		if (editor != null && !cacheCaretListenerEditor.contains(editor)) {
			cacheCaretListenerEditor.add(editor);
			StyledText sText = (StyledText) editor.getAdapter(Control.class);
			if (sText != null && !sText.isDisposed()) {
				CaretListener caretListener = getCaretListener(editor);
				sText.addCaretListener(caretListener);
				// The exact listener instance is stored so that removeListenersFromEditor can
				// remove this same object.
				caretListeners.put(editor, caretListener);
				
				MouseWheelListener mouseWheelListener = getMouseWheelListener(editor);
				sText.addMouseWheelListener(mouseWheelListener);
				mouseWheelListeners.put(editor, mouseWheelListener);
			}
		}
	}
	
	/**
	 * getPart(false) may return null for a part that is not created yet, and in that case the
	 * reference type alone decides. Null references are rejected.
	 */
	private boolean isValidEditorPart(IWorkbenchPartReference partRef) {
		if (partRef == null) {
			return false;
		} else {
			IWorkbenchPart part = partRef.getPart(false);
			if (part instanceof IEditorPart ||
					(partRef instanceof IEditorReference)) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Each listener keeps the editor it was made for, so the refresh targets that editor and not
	 * whichever one is active.
	 */
	private CaretListener getCaretListener(IEditorPart editor) {
		return new CaretListener() {
			@Override
			public void caretMoved(CaretEvent event) {
				refreshSuggestionsBasedOnCurrentCaret(editor);
			}
		};
	}
	
	/**
	 * Runs on the UI thread for each caret move. It stops at once if suggestions are disabled or
	 * no API key is set.
	 */
	private void refreshSuggestionsBasedOnCurrentCaret(IEditorPart editor){
		if (suggestionsAreDisabled() || !isVeldedexConfigured()) {
			return;
		}
		
		// avoid multiple calls
		long now = new Date().getTime();
		// With events at 0, 2000 and 3500 ms, only the first and the last start a refresh. Dropped
		// events are not replayed, so a final caret move inside the window brings no update.
		if (now - lastSuggestionCallTimeEditor < SUGGESTION_CALL_DELAY_MS) {
			return;
		}
		lastSuggestionCallTimeEditor = now;
		
		// The path and language are read here, on the UI thread, and passed into the background
		// job.
		String path = EclipseService.getCurrentFilePath(editor);
		String extension = EclipseService.getCurrentFileLang(editor);
		refreshNegativeSuggestions(editor, path, extension);
	}
	
	private void refreshNegativeSuggestions(IEditorPart editor, String path, String extension) {
		
		// The content is read in a later UI-thread runnable. Empty content schedules no job and
		// leaves the existing markers in place.
		Display.getDefault().asyncExec(() -> {
			
			String lines = EclipseService.getFileContent(editor);
			if (lines.equals("")) { return; }
			
			// The network call runs in an Eclipse Job so that the UI thread is not blocked while
			// waiting for the reply.
			Job job = buildJobGetNegativeSuggestions(editor, lines, path, extension);
			job.schedule();
		});		
	}
	
	@SuppressWarnings("unused")
	private void refreshNegativeSuggestionsByChunkBasedVisibleLines(IEditorPart editor, String path, String extension) {
		
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				
				// Get current visible lines
				VisibleLines currentVisibleLines = EclipseService.getVisibleLinesOnScreen(editor);
				if (currentVisibleLines == null) return;
				
				// If visible lines have significantly changed since last refresh, do a refresh with new visible lines
				if (lastVisibleLines == null || Math.abs(currentVisibleLines.start - lastVisibleLines.start) > SUGGESTIONS_CHUNK_SIZE) {
					
					// Get displayed lines content on screen and launch API call
					String lines = EclipseService.getLinesBetweenPositions(editor, currentVisibleLines.start, currentVisibleLines.end);
					lastVisibleLines = currentVisibleLines;
					Job job = buildJobGetNegativeSuggestionsByChunksLegacy(editor, lines, path, extension);
					job.schedule();
				}
			}
		});
	}
	
	/**
	 * Same flow as the caret path, and it uses the same timestamp, so a caret move followed by a
	 * scroll within three seconds gives one refresh. The whole file is sent, not only the visible
	 * lines.
	 */
	private void refreshSuggestionsForVisibleLinesInEditor(IEditorPart editor) {
		if (suggestionsAreDisabled() || !isVeldedexConfigured()) {
			System.err.println("Suggestions disabled or Veldedex not configured");
			return;
		}
		
		// avoid multiple calls
		long now = new Date().getTime();
		if (now - lastSuggestionCallTimeEditor < SUGGESTION_CALL_DELAY_MS) {
			return;
		}
		lastSuggestionCallTimeEditor = now;
		System.err.println("Starting suggestion refresh for visible lines");
		
		String path = EclipseService.getCurrentFilePath(editor);
		String extension = EclipseService.getCurrentFileLang(editor);
		
		refreshNegativeSuggestions(editor, path, extension);
	}
	
	private MouseWheelListener getMouseWheelListener(IEditorPart editor) {
		return new MouseWheelListener() {
			@Override
			public void mouseScrolled(MouseEvent e) {
				refreshSuggestionsForVisibleLinesInEditor(editor);
			}
		};
	}
	
	/**
	 * run executes on a Job thread. It fetches the suggestions first and then blocks in syncExec
	 * until the markers have been redrawn on the UI thread.
	 */
	private Job buildJobGetNegativeSuggestions(IEditorPart editor, String lines, String path, String extension) {
		System.err.println("Building negative suggestions job");
		Job job = new Job("Refresh suggestion") {
			
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				System.err.println("Executing negative suggestions job");
				
				List<PracticeSuggestion> suggestions = getPracticeSuggestions(lines, path, extension);
				System.err.println("Got " + suggestions.size() + " suggestions, refreshing gutters");
				
				refreshEditorWithGutters(suggestions);
				return Status.OK_STATUS;
			}
			
			void refreshEditorWithGutters(List<PracticeSuggestion> suggestions) {
				Display.getDefault().syncExec(() -> {
					System.err.println("Refreshing gutters with suggestions");
					
					// All markers are cleared before new ones are drawn. A failed call gives an
					// empty list, so it also leaves the editor with no markers.
					EclipseService.removePositiveAndNegativeMarkers(editor);
					for (PracticeSuggestion practiceSuggestion : suggestions) {
						// displayNegativeMarker is called once for each line of each suggestion,
						// so a line covered by two suggestions gets two calls.
						for (int line: practiceSuggestion.getLines()) {
							String negativeSuggestions = concatenateSuggestions(practiceSuggestion);
							EclipseService.displayNegativeMarker(editor, line, negativeSuggestions);
						}
					}
				});
			}
			
			// The marker text is only the suggestion's name.
			private String concatenateSuggestions(PracticeSuggestion practiceSuggestion) {
				return practiceSuggestion.getName();				
			}
		};
		
		return job;
	}
	
	private Job buildJobGetNegativeSuggestionsByChunksLegacy(IEditorPart editor, String lines, String path, String extension) {
		
		Job job = new Job("Refresh suggestion - Negative Chunks") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				List<PracticeSuggestion> suggestions = getPracticeSuggestions(lines, path, extension);
				refreshEditorWithGutters(suggestions);
				return Status.OK_STATUS;
			}

			void refreshEditorWithGutters(List<PracticeSuggestion> suggestions) {
				EclipseService.removePositiveAndNegativeMarkers(editor);
				for (PracticeSuggestion practiceSuggestion: suggestions) {
					for (int lineNumber : practiceSuggestion.getLines()) {
						String negativeSuggestions = concatenateSuggestions(practiceSuggestion);
						EclipseService.displayNegativeMarker(editor, lineNumber, negativeSuggestions);
					}
				}
			}
			
			private String concatenateSuggestions(PracticeSuggestion suggestion) {
				return suggestion.getName();
			}
			
			private String concatenateSuggestions(List<CraftTagReferenceSuggestion> suggestions) {
				if (suggestions.isEmpty()) {
					return "";
				} else if (suggestions.size() == 1) {
					return suggestions.get(0).getName();
				} else {
					return "(" + suggestions.size() + " suggestions) " + suggestions.stream().map(Entity::getName).collect(Collectors.joining(" - "));
				}
			}
		};
	
		return job;
	}

	/**
	 * The three public fetch methods share the same guards. Null, empty or whitespace-only text
	 * such as " \n" returns an empty list without any API call, and so does a null request body.
	 */
	public List<CraftTagReferenceSuggestion> getDataForAllSuggestions(String lines, String path, String extension) {
		if (Strings.isNullOrEmpty(lines) || Strings.isNullOrEmpty(lines.trim())) {
			return new ArrayList<>();
		}
		
		JsonObject requestBody = getRequestBodyForPracticeSuggestions(lines, path, extension);
		if (requestBody == null) {
			return new ArrayList<>();
		}
		
		List<CraftTagReferenceSuggestion>  suggestions = suggestionRepo.getAllSuggestions(requestBody.toString());
		return suggestions;
	}
	
	public List<PracticeSuggestion> getPracticeSuggestions(String lines, String path, String extension) {
		if (Strings.isNullOrEmpty(lines) || Strings.isNullOrEmpty(lines.trim())) {
			return new ArrayList<>();
		}
		
		JsonObject requestBody = getRequestBodyForPracticeSuggestions(lines, path, extension);
		if (requestBody == null) {
			return new ArrayList<>();
		}
		
		// This repository call swallows failures, so an empty list can mean either no findings or
		// a failed request.
		List<PracticeSuggestion>  suggestions = suggestionRepo.getNegativeSuggestions(requestBody.toString());
		return suggestions;
	}
	
	public List<List<CraftTagReferenceSuggestion>> getDataNegativeSuggestionsByChunk(String lines, String path, String extension) {
		if (Strings.isNullOrEmpty(lines) || Strings.isNullOrEmpty(lines.trim())) {
			return new ArrayList<>();
		}
		
		JsonObject requestBody = getRequestBodyForPracticeSuggestions(lines, path, extension);
		if (requestBody == null) {
			return new ArrayList<>();
		}
		
		// Unlike the two fetches above, this one can fall back to a second service inside the
		// repository.
		List<List<CraftTagReferenceSuggestion>> suggestions = suggestionRepo.getNegativeSuggestionsByChunksLegacy(requestBody.toString());
		return suggestions;
	}

	private JsonObject getRequestBodyForPracticeSuggestions(String lines, String path, String extension) {
		return JsonRequestService.getRequestBodyForSuggestions(lines, path, extension);
	}
	
	private boolean suggestionsAreDisabled() {
		return veldedexPrefPage.getSuggestionsDisabled();
	}
	
	/**
	 * Configured only means that the stored API key is not empty; whether the key is valid is not
	 * checked here.
	 */
	protected boolean isVeldedexConfigured() {
		return !Strings.isNullOrEmpty(veldedexPrefPage.getApiKeyValue());
	}
	
	/**
	 * Both map entries are removed first in every case, so if the widget is gone, the listeners
	 * are simply dropped. The wheel listener is removed only when a caret listener was found,
	 * because both are stored together. Removing the editor from the cache lets a reopened editor
	 * be hooked again with new listeners.
	 */
	private void removeListenersFromEditor(IEditorPart editor) {
		StyledText sText = (StyledText) editor.getAdapter(Control.class);
		CaretListener caretListener = caretListeners.remove(editor);
		MouseWheelListener mouseWheelListener = mouseWheelListeners.remove(editor);
		if (sText != null && !sText.isDisposed() && caretListener != null) {
			sText.removeCaretListener(caretListener);

			sText.removeMouseWheelListener(mouseWheelListener);
		}
		cacheCaretListenerEditor.remove(editor);
	}
}
