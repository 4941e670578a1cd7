/**
 * Base of the game's configuration classes.
 */
public class ConfigGeneric
{
}
