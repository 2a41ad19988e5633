/*
 * Holds a label and description bound to one fixed Resolver owner.
 */
package unnamed;

class NamedLink {
   String label;
   String description;

   private final Resolver owner;

   /**
    * Private, so instances can be created only from inside this class.
    */
   private NamedLink(Resolver owner) {
      this.owner = owner;
   }

}
