package dradelia.model.domain.service;

/** The domains of the problem's valuations; the ranking phases call none of it. */
public interface IDomainService {
}
