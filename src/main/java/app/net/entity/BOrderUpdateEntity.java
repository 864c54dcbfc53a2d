package app.net.entity;

/**
 * The result of BOrderUpdateTask: only the code and message.
 */
public class BOrderUpdateEntity extends HttpEntity {
}
