package se.melterel.contactsync.sync.engine.pim.versit;

import java.nio.charset.Charset;

/**
 * Parser callback interface. The parser will call open before any parsing is done, close after all parsing is done and
 * node for every Versit node located when the values are read.
 *
 * @param <ReturnType>
 *            the return type of the results method
 */
public interface VConsumer<ReturnType> {
    /**
     * Called by the {@link VParser} for any encoding of a processed node
     *
     * @see VParser#readValue(VNode)
     * @see VParser.VValueReader
     * @param node
     *            the node to be processed
     * @return the {@link VParser.VValueReader} for the <code>node</code>, null indicates no encoding
     * @throws VException
     *             the reading should be aborted
     */
    VParser.VValueReader encoding(VNode node) throws VException;

    /**
     * Called by the {@link VParser} right after the end of the stream is detected
     *
     * @param source
     *            the parser calling the callback
     * @throws VException
     *             reading should fail
     */
    void close(VParser source) throws VException;

    /**
     * Called by the {@link VParser} before any parsing is done.
     *
     * @param source
     *            the parser calling the callback
     * @throws VException
     *             the reading should be aborted
     */
    void open(VParser source) throws VException;

    /**
     * Called by the {@link VParser} for each parsed node.
     *
     * @param node
     *            the node processing
     * @throws VException
     *             the reading should be aborted
     */
    void node(VNode node) throws VException;

    /**
     * Called by the {@link VParser#readValue} to determine the Charset to use when reading the node.
     *
     * @param node
     *            the node to interpret
     * @param current
     *            the current Charset in use
     * @return the Charset that should be used
     * @see VParser#readValue(VNode)
     * @throws VException
     *             the reading should be aborted
     */
    Charset charset(VNode node, Charset current) throws VException;

    /**
     * This method returns the results of the data consumption.
     *
     * @return the results of the parsing
     */
    ReturnType results();

    /**
     * Determines the type of the specified parameter.
     *
     * @param parameter
     *            the parameter to check
     * @return the type, may be null if type is unknown
     */
    String parameterType(String parameter);

    /**
     * Determines the allowed values of the specified parameter.
     *
     * @param parameter
     *            the parameter to check
     * @return the allowed values of the parameter, null indicates unlimited value set
     */
    String[] parameterValues(String parameter);
}
