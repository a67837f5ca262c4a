// Stand-in for the server's session context, which the server hands to the programs it runs.
// The server is not part of this project; no member of the context is called here.
package matrix.db;

public class Context {
}
