package registrar;

/** Registrar that RegistrarHolder keeps. */
public abstract class PigeonRegistrar {}
