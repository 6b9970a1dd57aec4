package app.model;

/**
 * Base of the app's plain data models.
 */
public class BaseModel {
}
