package unnamed;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SocketUtil
{

        private static Log log = LogFactory.getLog(SocketUtil.class);

        // --------------------------------------------------------- Constructors


        /** Constructor */
        public SocketUtil()
        {
        }

        /**
         * Checks the connection state through <code>Socket.isConnected</code>, looked up
         * by reflection. If that method cannot be used, the socket is treated as connected.
         */
        public static boolean isConnected(Socket socket) throws IOException
        {

                try
                {

                        // Looked up by reflection. If the method is absent, the exception is
                        // caught below and the socket counts as connected.
                        Method isConnected = Socket.class.getMethod("isConnected"  , null);
                        // A null socket makes invoke throw NullPointerException, which the last
                        // catch turns into true.
                        Boolean result = (Boolean)isConnected.invoke(socket, null);
                        return result.booleanValue();

                }

                catch (InvocationTargetException e)
                {

                        /*
                         * any exception thrown by Socket.isConnected will be an InvocationTargetException
                         * rethrow the cause back to where the server code would see it.
                         */
                        Throwable cause = e.getTargetException();
                        // Only an IOException cause is rethrown unwrapped. Any other cause is
                        // logged at debug level and the socket is reported as connected.
                        if (cause instanceof IOException)
                        {
                                throw (IOException)cause;
                        }

                        else
                        {
                                log.debug("Could not use Socket.isConnected (" + e.toString() + ")");
                                return true;
                        }

                }

                catch (Exception e)
                {
                        log.debug("Could not use Socket.isConnected (" + e.toString() + ")");
                        return true;
                }

        }

}
