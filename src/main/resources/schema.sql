-- Back end tables (PostgreSQL), in database backend; safe to run again.

create table if not exists tso (
	mktid varchar not null,
	share varchar not null,
	price numeric,
	unit numeric,
	effdate date,
	remark varchar,
	primary key (mktid, share)
);

create table if not exists tsftg001 (
	s_fk_keyid varchar primary key,
	s_fk_keydate date,
	s_fk_keytime time,
	s_fk_editdate date,
	s_fk_edittime time,
	s_fk_edituser varchar,
	s_fk_completedate date,
	s_fk_completetime time,
	s_fk_serialid serial,
	s_hospitalname varchar,
	s_hospitalid varchar,
	s_patientno varchar,
	s_indate date,
	s_paytype varchar,
	s_paytypeother varchar,
	s_payamt numeric(20,4),
	s_creditamt numeric
);

create table if not exists tsftg001c (
	s_fk_keyid varchar not null,
	s_relatename varchar,
	s_relatesurname varchar,
	s_relategender varchar,
	s_amount numeric(16,4)
);
create index if not exists tsftg001c_keyid on tsftg001c (s_fk_keyid);

create table if not exists tsdmg007 (
	fk_keyid varchar primary key,
	fk_keydate date,
	fk_keytime time,
	fk_editdate date,
	fk_edittime time,
	fk_edituser varchar,
	fk_completedate date,
	fk_completetime time,
	patientname varchar,
	patientid varchar,
	indate date,
	gender varchar,
	age integer,
	weight numeric,
	driverlicense varchar,
	paytype varchar,
	paytypeother varchar,
	smoking varchar,
	smokeunit varchar,
	weaknessleft integer,
	weaknessright integer,
	comedate date,
	comehour integer,
	comeminute integer
);

create table if not exists tdbam (
	tablename varchar primary key,
	pid varchar,
	chapter integer,
	section varchar,
	title varchar
);

create table if not exists tdbad (
	seqno integer not null,
	tablename varchar not null,
	fieldname varchar,
	fieldtype varchar,
	iskey varchar(1),
	caption varchar,
	decimals integer,
	picture varchar,
	size integer,
	isfilter varchar(1),
	conditions varchar,
	prefixed varchar,
	suffixed varchar,
	typing varchar,
	selecting varchar,
	querying varchar,
	scripting varchar,
	primary key (tablename, seqno)
);

create table if not exists tdbac (
	seqno integer not null,
	progid varchar not null,
	fieldname varchar,
	caption varchar,
	showing varchar(1),
	primary key (progid, seqno)
);
