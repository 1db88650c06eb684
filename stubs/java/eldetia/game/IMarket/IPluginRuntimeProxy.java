// Stand-in for the script game engine's host callback type: the object the host hands the engine.
package eldetia.game.IMarket;

public interface IPluginRuntimeProxy {
}
