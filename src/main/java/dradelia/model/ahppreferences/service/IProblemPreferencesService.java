package dradelia.model.ahppreferences.service;

import dradelia.entity.ahppreferences.PreferenceCollectionKey;
import dradelia.entity.preferences.preferencecollection.PreferenceCollection;

public interface IProblemPreferencesService {

	PreferenceCollection get(PreferenceCollectionKey key);

	/** The collection of the key made of these four element types. */
	PreferenceCollection get(String first, String second, String rows, String cols);
}
