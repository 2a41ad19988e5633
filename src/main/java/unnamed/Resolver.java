package unnamed;

/**
 * The owner of a named link.
 */
interface Resolver {
}
