package org.ixnelix.media;

/**
 * Language selection interface, where language selection refers to either
 * audio track selection or subtitle selection.
 */
public interface LanguageControl {
	/* Selects audio or subtitle track by language.
	 * 
	 */
	public void selectLanguage(String language) 
			throws LanguageNotAvailableException, NotAuthorizedException;

	/**
	 * Returns the currently selected audio track or subtitle language.
	 */
	public String getCurrentLanguage();
	
	/**
	 * Returns the languages that are available.
	 */
	public String[] listAvailableLanguages();
	
	/**
	 * Selects the default language and returns the selected language.
	 */
	public String selectDefaultLanguage() throws NotAuthorizedException;
}
