package unnamed;

/**
 * Source tag for AdsListener callbacks; the shown listeners report only ADMOB.
 */
public enum AdsType {
  ELVELIN,
  OGURY,
  ADMOB
}
