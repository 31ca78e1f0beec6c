package unnamed;

/**
 * Represents logical HTTP methods
 *
 */
public enum HttpMethod {
    /**
     * Constant order fixes ordinal() and values() order; reordering changes both.
     */
    PUT,    // data transfer
    POST,   // data transfer
    HEAD,   // obtain metadata
    GET,    // obtain data
    DELETE;

    static {
        HttpMethod[] frs = {HttpMethod.PUT,
                            HttpMethod.POST,
                            HttpMethod.HEAD,
                            HttpMethod.GET,
                            HttpMethod.DELETE
        };
    }
}
