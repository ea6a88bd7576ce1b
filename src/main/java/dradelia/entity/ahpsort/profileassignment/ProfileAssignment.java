package dradelia.entity.ahpsort.profileassignment;

import dradelia.entity.problemelement.entities.SortingProfile;

import java.util.LinkedList;

/** The profiles one expert gives on one criterion, in class order. */
public class ProfileAssignment {

	private final LinkedList<SortingProfile> profiles = new LinkedList<>();

	public LinkedList<SortingProfile> getAllProfiles() {
		return profiles;
	}
}
