// Stand-in for radiostreams' IcyMetadata (not served by any registry here): the type of
// Radio.RadioChangeListener.radioMetadataChanged, which LiveActivity leaves empty. Android's
// MediaPlayer gives no stream metadata, so the stand-in never sends one.
package com.mosteknoloji.radiostreams.core.radio;

public class IcyMetadata {
}
