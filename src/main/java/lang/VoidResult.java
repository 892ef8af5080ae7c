package lang;

// The single result that stands for "no value".
public enum VoidResult {
    INSTANCE
}
