/*
 * Declares one method that turns a type name and byte data into a Message.
 */
package unnamed;

public interface MessageFactory 
{
    Message createMessage(String typeName, byte[] data) throws MessageException;
}
