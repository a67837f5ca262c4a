// Example host: does the server's part of running a program with an mxMain method, and no more.
// Not the server. Usage: java host.ExampleHost CLASS [ARGS...]
package host;

import matrix.db.Context;

import java.util.Arrays;

public class ExampleHost {
  public static void main(String[] args) throws Exception {
    Class<?> program = Class.forName(args[0]);
    Object result = program.getMethod("mxMain", Context.class, String[].class)
        .invoke(program.getDeclaredConstructor().newInstance(), new Context(),
                Arrays.copyOfRange(args, 1, args.length));
    System.out.println(result);
    System.exit((Integer) result);
  }
}
