/*
 * Empty class that declares no fields, constructors or methods.
 */
package syratia;

public class PlaceholderStub
{
}
