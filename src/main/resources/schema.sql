CREATE TABLE t_serviceno (
	serviceno_id VARCHAR(64) PRIMARY KEY,
	account VARCHAR(64),
	name VARCHAR(128),
	appid VARCHAR(64),
	appsecret VARCHAR(128),
	originalid VARCHAR(64),
	token VARCHAR(128),
	aeskey VARCHAR(128),
	classify INT,
	valid INT DEFAULT 0,
	welcome VARCHAR(2000),
	update_time TIMESTAMP,
	mch_id VARCHAR(32),
	paykey VARCHAR(64),
	cert VARBINARY
);

CREATE TABLE t_weapi (
	weapi_id VARCHAR(64) PRIMARY KEY,
	keyword VARCHAR(128),
	url VARCHAR(1000),
	method VARCHAR(8),
	title VARCHAR(128),
	docs VARCHAR(1000),
	pbody VARCHAR(4000),
	rbody VARCHAR(4000)
);

CREATE TABLE t_openids (
	openid_id VARCHAR(64) DEFAULT RANDOM_UUID() PRIMARY KEY,
	originalid VARCHAR(64),
	openid VARCHAR(64),
	subscribe_time TIMESTAMP,
	UNIQUE (originalid, openid)
);

CREATE TABLE t_message_template (
	template_id VARCHAR(64) DEFAULT RANDOM_UUID() PRIMARY KEY,
	originalid VARCHAR(64),
	keyword VARCHAR(128),
	msg_type VARCHAR(16),
	send_mode INT,
	content VARCHAR(4000),
	create_time TIMESTAMP
);
